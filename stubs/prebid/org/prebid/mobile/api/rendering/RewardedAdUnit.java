// Stand-in for the Prebid Mobile SDK: only what this project calls.
package org.prebid.mobile.api.rendering;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdValue;

import org.prebid.mobile.Util;
import org.prebid.mobile.api.eventhandlers.CustomGamRewardedEventHandler;
import org.prebid.mobile.api.exceptions.AdException;
import org.prebid.mobile.api.rendering.listeners.RewardedAdUnitListener;
import org.prebid.mobile.eventhandlers.AdEvent;
import org.prebid.mobile.rendering.bidding.data.bid.BidResponse;
import org.prebid.mobile.rendering.interstitial.rewarded.Reward;

/**
 * A rewarded ad. A non-blank config id loads, a blank one gets no bids. Showing needs no screen of
 * its own: it reports displayed, the reward, then closed, as a user who watches to the end and
 * closes would. Every callback is posted on the main looper.
 */
public class RewardedAdUnit {

    private final String configId;
    private final CustomGamRewardedEventHandler eventHandler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private RewardedAdUnitListener listener;
    private BidResponse bidResponse;
    private boolean loaded;

    public RewardedAdUnit(Context context, String configId) {
        this(context, configId, null);
    }

    public RewardedAdUnit(Context context, String configId, CustomGamRewardedEventHandler eventHandler) {
        this.configId = configId;
        this.eventHandler = eventHandler;
    }

    public void setRewardedAdUnitListener(RewardedAdUnitListener listener) {
        this.listener = listener;
    }

    public BidResponse getBidResponse() {
        return bidResponse;
    }

    public void loadAd() {
        // The Prebid SDK asks Prebid Server for bids here; this stub makes a bid from the config
        // id with no network call.
        mainHandler.post(() -> {
            if (Util.isBlank(configId)) {
                bidResponse = null;
                loaded = false;
                if (listener != null) {
                    listener.onAdFailed(this, new AdException("No bids"));
                }
                return;
            }
            bidResponse = new BidResponse(configId, null, "");
            // Through the ad server: it is asked, loads, and lets the Prebid bid win.
            if (eventHandler != null) {
                eventHandler.onEvent(AdEvent.REQUESTING);
                eventHandler.onEvent(AdEvent.AD_DID_LOAD);
                eventHandler.onEvent(AdEvent.LOADED);
            }
            loaded = true;
            if (listener != null) {
                listener.onAdLoaded(this);
            }
        });
    }

    /** Does nothing unless an ad is loaded; each loaded ad shows once. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        BidResponse shown = bidResponse;
        // Unlike the Prebid SDK, which opens a full-screen ad, nothing is drawn here; only the
        // callbacks are posted, in order.
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onAdDisplayed(this);
            }
            if (eventHandler != null && eventHandler.revenueListener != null) {
                // The bid price is a CPM, so one impression earns price * 1000 micros.
                eventHandler.revenueListener.invoke(
                        new AdValue("USD", Math.round(shown.getWinningBid().getPrice() * 1000)));
            }
        });
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onUserEarnedReward(this, new Reward("reward", 1));
            }
        });
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onAdClosed(this);
            }
        });
    }

    public void destroy() {
        mainHandler.removeCallbacksAndMessages(null);
        listener = null;
        loaded = false;
    }
}
