// Stand-in for the Prebid Mobile SDK: only what this project calls.
package org.prebid.mobile.api.rendering;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;

import org.prebid.mobile.AdSize;
import org.prebid.mobile.Util;
import org.prebid.mobile.api.data.VideoPlacementType;
import org.prebid.mobile.api.exceptions.AdException;
import org.prebid.mobile.eventhandlers.AdEvent;
import org.prebid.mobile.eventhandlers.GamBannerEventHandler;
import org.prebid.mobile.rendering.bidding.data.bid.BidResponse;

import java.util.UUID;

/**
 * A banner: a plain view that, once loaded, shows its config id. A non-blank config id loads (on
 * the main looper), a blank one gets no bids. With a paid-event listener, the first time a loaded
 * banner is on screen its bid's earning is reported.
 *
 * The one-letter fields are the parts an app tears down on release: a the configuration, b the
 * ad-server event handler, d the bid loader, e the display view, g the click tracker, o the
 * listener.
 */
public class BannerViewCustomMute extends FrameLayout {

    public final AdUnitConfiguration a;
    public GamBannerEventHandler b;
    public BidLoader d;
    public DisplayView e;
    public final ClickTracker g;
    public BannerViewCustomMuteListener o;

    private BidResponse bidResponse;
    private VideoPlacementType videoPlacementType;
    private OnPaidEventListener paidEventListener;
    private boolean paidEventReported;

    public BannerViewCustomMute(Context context) {
        this(context, (AttributeSet) null);
    }

    public BannerViewCustomMute(Context context, AttributeSet attrs) {
        this(context, attrs, "", null, null);
    }

    public BannerViewCustomMute(Context context, String configId, AdSize adSize) {
        this(context, null, configId, adSize, null);
    }

    public BannerViewCustomMute(Context context, String configId, GamBannerEventHandler eventHandler) {
        this(context, null, configId, firstSize(eventHandler), eventHandler);
    }

    private BannerViewCustomMute(Context context, AttributeSet attrs, String configId, AdSize adSize,
                                 GamBannerEventHandler eventHandler) {
        super(context, attrs);
        a = new AdUnitConfiguration(configId, adSize);
        b = eventHandler;
        d = new BidLoader();
        g = new ClickTracker(this);
    }

    private static AdSize firstSize(GamBannerEventHandler eventHandler) {
        if (eventHandler == null || eventHandler.getAdSizes().length == 0) {
            return null;
        }
        return eventHandler.getAdSizes()[0];
    }

    public void setBannerListener(BannerViewCustomMuteListener listener) {
        o = listener;
    }

    public void setPaidEventListener(OnPaidEventListener listener) {
        paidEventListener = listener;
    }

    public void setVideoPlacementType(VideoPlacementType type) {
        videoPlacementType = type;
    }

    public VideoPlacementType getVideoPlacementType() {
        return videoPlacementType;
    }

    public BidResponse getBidResponse() {
        return bidResponse;
    }

    public void loadAd() {
        if (d == null) {
            return;
        }
        // No bid request is sent: unlike the Prebid SDK's banners, which ask Prebid Server, this
        // stub makes the bid from the config id alone.
        d.load(() -> {
            String configId = a.getConfigId();
            if (Util.isBlank(configId)) {
                bidResponse = null;
                if (o != null) {
                    o.onAdFailed(new AdException("No bids"));
                }
                return;
            }
            AdSize size = a.getAdSize();
            bidResponse = new BidResponse(configId, size != null ? size.toString() : null, "");
            // Through the ad server: it is asked, loads, and lets the Prebid bid win.
            if (b != null) {
                b.onEvent(AdEvent.REQUESTING);
                b.onEvent(AdEvent.AD_DID_LOAD);
                b.onEvent(AdEvent.LOADED);
            }
            if (e == null) {
                // The creative is a TextView showing the config id, where the Prebid SDK renders
                // the bid's ad markup in a web view.
                e = new DisplayView(getContext(), configId);
                addView(e, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
            }
            paidEventReported = false;
            reportPaidEvent();
            if (o != null) {
                o.a(this);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        reportPaidEvent();
    }

    /** Once per load, when the loaded banner is on screen. */
    private void reportPaidEvent() {
        OnPaidEventListener listener = paidEventListener;
        if (listener == null || bidResponse == null || paidEventReported || !isAttachedToWindow()) {
            return;
        }
        paidEventReported = true;
        // The bid price is a CPM, so one impression earns price / 1000, i.e. price * 1000 micros.
        AdValue value = new AdValue("USD", Math.round(bidResponse.getWinningBid().getPrice() * 1000));
        new Handler(Looper.getMainLooper()).post(() -> listener.onPaidEvent(value));
    }

    public static class AdUnitConfiguration {

        private final String configId;
        private final AdSize adSize;
        private final String fingerprint = UUID.randomUUID().toString();

        AdUnitConfiguration(String configId, AdSize adSize) {
            this.configId = configId;
            this.adSize = adSize;
        }

        public String getConfigId() {
            return configId;
        }

        public AdSize getAdSize() {
            return adSize;
        }

        public String getFingerprint() {
            return fingerprint;
        }
    }

    /** Runs loads on the main looper; destroy drops a load still pending. */
    public static class BidLoader {

        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        void load(Runnable load) {
            mainHandler.post(load);
        }

        public void destroy() {
            mainHandler.removeCallbacksAndMessages(null);
        }
    }

    /** Shows the config id of the loaded banner. */
    public static class DisplayView extends TextView {

        DisplayView(Context context, String configId) {
            super(context);
            setText(configId);
            setGravity(Gravity.CENTER);
        }

        public void destroy() {
            ViewParent parent = getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(this);
            }
        }
    }

    /** Reports clicks on the banner to its listener until unregistered. */
    public static class ClickTracker {

        private final BannerViewCustomMute view;

        ClickTracker(BannerViewCustomMute view) {
            this.view = view;
            view.setOnClickListener(v -> {
                if (view.o != null) {
                    view.o.onAdClicked();
                }
            });
        }

        public void unregister() {
            view.setOnClickListener(null);
            view.setClickable(false);
        }
    }
}
