// Stand-in for the Google Mobile Ads SDK: only what this project calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeCustomFormatAd;

/**
 * Loads native ads for one unit id. A non-blank id gets native ads built from the id: each goes to
 * the native listener, then the ad listener hears onAdLoaded. A blank id gets a no-fill error.
 */
public class AdLoader {

    private final String adUnitId;
    private final NativeAd.OnNativeAdLoadedListener nativeListener;
    private final AdListener adListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private AdLoader(Builder builder) {
        this.adUnitId = builder.adUnitId;
        this.nativeListener = builder.nativeListener;
        this.adListener = builder.adListener;
    }

    public void loadAd(AdRequest request) {
        loadAds(request, 1);
    }

    /**
     * The Google loader fetches ads over the network; this one makes no network request and posts
     * its answer to the main looper.
     */
    public void loadAds(AdRequest request, final int maxNumberOfAds) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Custom formats are never served, so a loader without a native listener has
                // nothing to fill with.
                if (adUnitId == null || adUnitId.trim().isEmpty() || nativeListener == null) {
                    if (adListener != null) {
                        adListener.onAdFailedToLoad(LoadAdError.noFill());
                    }
                    return;
                }
                for (int i = 0; i < Math.max(1, maxNumberOfAds); i++) {
                    nativeListener.onNativeAdLoaded(new NativeAd(adUnitId, adListener));
                }
                // After the ads are handed over, so a listener that shows on load finds them.
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    public static class Builder {

        private final String adUnitId;
        private NativeAd.OnNativeAdLoadedListener nativeListener;
        private AdListener adListener;

        /**
         * The context is ignored here.
         */
        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            this.nativeListener = listener;
            return this;
        }

        /** Accepted so the request can name the format; the stand-in always answers with a native ad. */
        public Builder forCustomFormatAd(String customFormatId,
                                         NativeCustomFormatAd.OnCustomFormatAdLoadedListener loadedListener,
                                         NativeCustomFormatAd.OnCustomClickListener clickListener) {
            // The Google builder registers this listener for custom-format ads; here all three
            // arguments are dropped.
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            // The options are dropped, unlike the Google builder, which applies them to the ads it
            // loads.
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
