// Stand-in for the Google Mobile Ads SDK: only what this project calls.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

/**
 * A native ad whose assets are made from its unit id. The impression (and its paid event) is
 * reported once, when a NativeAdView showing it is on screen.
 */
public class NativeAd {

    private final String adUnitId;
    private final AdListener adListener;
    private final ResponseInfo responseInfo = ResponseInfo.fromAdMob();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnPaidEventListener onPaidEventListener;
    private boolean impressionReported;
    private boolean destroyed;

    /** Made by the stand-in AdLoader; the listener is the loader's, for the impression. */
    public NativeAd(String adUnitId, AdListener adListener) {
        this.adUnitId = adUnitId;
        this.adListener = adListener;
    }

    /**
     * The headline is fixed text built from the unit id, for example "Ad abc" for unit abc; the
     * SDK returns the advertiser's own headline.
     */
    public String getHeadline() {
        return "Ad " + adUnitId;
    }

    public String getBody() {
        return "Native ad for unit " + adUnitId;
    }

    public String getCallToAction() {
        return "Open " + adUnitId;
    }

    /** Not given by the stand-in. */
    public String getAdvertiser() {
        return null;
    }

    /** Not given by the stand-in: no app store listing behind the ad. */
    public String getPrice() {
        return null;
    }

    /** Not given by the stand-in: no app store listing behind the ad. */
    public String getStore() {
        return null;
    }

    /**
     * The icon is never null here; in the SDK it is null when the ad has no icon.
     */
    public Image getIcon() {
        return new ColorImage(new ColorDrawable(colorFor(adUnitId)));
    }

    /**
     * The media is never null and never video here, though the SDK's media content can be missing
     * or hold a video.
     */
    public MediaContent getMediaContent() {
        return new UnitMediaContent(adUnitId);
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.onPaidEventListener = listener;
    }

    public void destroy() {
        destroyed = true;
        mainHandler.removeCallbacksAndMessages(null);
    }

    /** Called by NativeAdView once the ad is bound and on screen. */
    void reportImpression() {
        if (impressionReported || destroyed) {
            return;
        }
        impressionReported = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                if (adListener != null) {
                    adListener.onAdImpression();
                }
                if (onPaidEventListener != null) {
                    onPaidEventListener.onPaidEvent(AdValue.zero());
                }
            }
        });
    }

    /** An opaque colour taken from the text, so each unit's images differ. */
    static int colorFor(String text) {
        return 0xFF000000 | (text.hashCode() & 0x00FFFFFF);
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    private static final class ColorImage extends Image {

        private final Drawable drawable;

        ColorImage(Drawable drawable) {
            this.drawable = drawable;
        }

        @Override
        public Drawable getDrawable() {
            return drawable;
        }
    }

    /** A still image made from the unit id; MediaView also shows the id itself. */
    static final class UnitMediaContent implements MediaContent {

        final String adUnitId;

        UnitMediaContent(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        @Override
        public boolean hasVideoContent() {
            return false;
        }

        @Override
        public Drawable getMainImage() {
            return new ColorDrawable(colorFor(adUnitId + "/media"));
        }
    }
}
