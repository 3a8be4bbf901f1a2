// Stand-in for the Prebid Mobile SDK: only what this project calls.
package org.prebid.mobile;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.prebid.mobile.api.exceptions.AdException;
import org.prebid.mobile.rendering.bidding.data.bid.BidResponse;
import org.prebid.mobile.rendering.bidding.listeners.BidRequesterListener;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * A native ad unit. A fetch with a non-blank config id gets one native bid whose assets are made
 * from the config id; a blank config id gets no bids. Results arrive on the main looper.
 */
public class NativeAdUnit {

    private final String configId;
    private final List<NativeAsset> assets = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** What the last fetch put its targeting into: a Bundle, an ad request, a loader... */
    protected Object adObject;
    protected BidResponse bidResponse;

    public NativeAdUnit(String configId) {
        this.configId = configId;
    }

    public void addAsset(NativeAsset asset) {
        assets.add(asset);
    }

    public void fetchDemand(Object adObj, OnCompleteListener listener) {
        adObject = adObj;
        BidRequesterListener bidListener = bidListenerFor(listener);
        mainHandler.post(() -> {
            if (Util.isBlank(configId)) {
                bidListener.onError(new AdException("No bids"));
            } else {
                bidListener.onFetchCompleted(
                        new BidResponse(configId, null, PrebidNativeAd.admFor(configId)));
            }
        });
    }

    /** Like the other fetch, with the native bid's cache id handed back in the BidInfo. */
    public void fetchDemand(OnFetchDemandResult callback) {
        Bundle extras = new Bundle();
        fetchDemand(extras, resultCode -> callback.onComplete(new BidInfo(resultCode, Util.cacheIdOf(extras))));
    }

    public void destroy() {
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Every failure becomes NO_BIDS here, whereas the real unit tells failures apart, such as a
     * timeout or an invalid config id.
     */
    protected ResultCode convertToResultCode(AdException exception) {
        return ResultCode.NO_BIDS;
    }

    /**
     * A subclass may bring its own bid listener through a public createBidListener(OnCompleteListener).
     * It declares that method without overriding anything here, so it is found by name; without one
     * the unit's own listener is used.
     */
    private BidRequesterListener bidListenerFor(OnCompleteListener listener) {
        try {
            Method factory = getClass().getMethod("createBidListener", OnCompleteListener.class);
            Object bidListener = factory.invoke(this, listener);
            if (bidListener instanceof BidRequesterListener) {
                return (BidRequesterListener) bidListener;
            }
        } catch (ReflectiveOperationException ignored) {
            // No such factory: fall through to the unit's own listener.
        }
        return new BidRequesterListener() {
            @Override
            public void onFetchCompleted(BidResponse response) {
                bidResponse = response;
                Util.apply(response != null ? response.getTargeting() : null, adObject);
                Util.saveCacheId(CacheManager.save(response != null ? response.getWinningBidJson() : null), adObject);
                listener.onComplete(ResultCode.SUCCESS);
            }

            @Override
            public void onError(AdException exception) {
                bidResponse = null;
                Util.apply(null, adObject);
                listener.onComplete(convertToResultCode(exception));
            }
        };
    }
}
