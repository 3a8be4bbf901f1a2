// Stand-in for the Meta Audience Network SDK: only what this project calls.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** A full-screen ad. Showing needs no Activity: the callbacks of a user who looks and closes are posted in order. */
public class InterstitialAd implements Ad {
    private final String placementId;
    private final Handler main = new Handler(Looper.getMainLooper());
    private InterstitialAdListener listener;
    private volatile boolean loaded;
    private volatile boolean destroyed;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public InterstitialAdLoadConfigBuilder buildLoadAdConfig() {
        return new InterstitialAdLoadConfigBuilder();
    }

    public void loadAd(InterstitialLoadAdConfig config) {
        listener = config.listener;
        final boolean fill = placementId != null && !placementId.trim().isEmpty();
        main.post(() -> {
            if (destroyed || listener == null) return;
            loaded = fill;
            if (fill) {
                listener.onAdLoaded(this);
            } else {
                listener.onError(this, AdError.NO_FILL);
            }
        });
    }

    /** Returns false when nothing is loaded; a loaded ad is used up by one show. */
    public boolean show() {
        if (!loaded || destroyed) return false;
        loaded = false;
        // This stub posts displayed, impression and dismissed at once and opens no screen, unlike
        // Audience Network, which starts a full-screen ad and reports dismissal only when the user
        // closes it.
        main.post(() -> {
            if (!destroyed && listener != null) listener.onInterstitialDisplayed(this);
        });
        main.post(() -> {
            if (!destroyed && listener != null) listener.onLoggingImpression(this);
        });
        main.post(() -> {
            if (!destroyed && listener != null) listener.onInterstitialDismissed(this);
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    public static final class InterstitialAdLoadConfigBuilder {
        private InterstitialAdListener listener;

        InterstitialAdLoadConfigBuilder() {
        }

        public InterstitialAdLoadConfigBuilder withAdListener(InterstitialAdListener listener) {
            this.listener = listener;
            return this;
        }

        public InterstitialLoadAdConfig build() {
            return new InterstitialLoadAdConfig(listener);
        }
    }

    public static final class InterstitialLoadAdConfig {
        final InterstitialAdListener listener;

        InterstitialLoadAdConfig(InterstitialAdListener listener) {
            this.listener = listener;
        }
    }
}
