// Stand-in for the Meta Audience Network SDK: only what this project calls.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/** Loading and assets of a native ad. The assets are made from the placement id and exist once loaded. */
public abstract class NativeAdBase implements Ad {
    public enum MediaCacheFlag {
        ALL
    }

    final String placementId;
    final Handler main = new Handler(Looper.getMainLooper());
    volatile NativeAdListener listener;
    volatile boolean loaded;
    volatile boolean destroyed;

    NativeAdBase(String placementId) {
        this.placementId = placementId;
    }

    public NativeAdLoadConfigBuilder buildLoadAdConfig() {
        return new NativeAdLoadConfigBuilder();
    }

    public void loadAd(NativeLoadAdConfig config) {
        listener = config.listener;
        // Any non-blank placement id fills here and nothing is fetched, unlike Audience Network,
        // which requests the ad and its media from its servers.
        final boolean fill = placementId != null && !placementId.trim().isEmpty();
        main.post(() -> {
            NativeAdListener target = listener;
            if (destroyed || target == null) return;
            loaded = fill;
            if (fill) {
                // Media is cached before the ad counts as loaded; there is none to fetch here.
                target.onMediaDownloaded(this);
                target.onAdLoaded(this);
            } else {
                target.onError(this, AdError.NO_FILL);
            }
        });
    }

    public String getAdvertiserName() {
        return asset("Advertiser");
    }

    public String getAdBodyText() {
        return asset("Body");
    }

    public String getAdSocialContext() {
        return asset("Social");
    }

    public String getAdCallToAction() {
        return asset("Action");
    }

    public String getSponsoredTranslation() {
        return loaded ? "Sponsored" : null;
    }

    public boolean hasCallToAction() {
        return getAdCallToAction() != null;
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
        listener = null;
    }

    private String asset(String kind) {
        // Text built from the placement id in this stub, where Audience Network returns the served
        // ad's own assets.
        return loaded ? kind + " " + placementId : null;
    }

    public static final class NativeAdLoadConfigBuilder {
        private NativeAdListener listener;

        NativeAdLoadConfigBuilder() {
        }

        public NativeAdLoadConfigBuilder withAdListener(NativeAdListener listener) {
            this.listener = listener;
            return this;
        }

        /** Every flag caches the same nothing. */
        public NativeAdLoadConfigBuilder withMediaCacheFlag(MediaCacheFlag flag) {
            return this;
        }

        public NativeLoadAdConfig build() {
            return new NativeLoadAdConfig(listener);
        }
    }

    public static final class NativeLoadAdConfig {
        final NativeAdListener listener;

        NativeLoadAdConfig(NativeAdListener listener) {
            this.listener = listener;
        }
    }
}
