// Stand-in for the Meta Audience Network SDK: only what this project calls.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** A rewarded video. Showing needs no Activity: the callbacks of a user who watches to the end and closes are posted in order. */
public class RewardedVideoAd implements Ad {
    private final String placementId;
    private final Handler main = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private volatile boolean loaded;
    private volatile boolean destroyed;

    public RewardedVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public RewardedVideoAdLoadConfigBuilder buildLoadAdConfig() {
        return new RewardedVideoAdLoadConfigBuilder();
    }

    public void loadAd(RewardedVideoLoadAdConfig config) {
        listener = config.listener;
        // In this stub, fill depends only on whether the placement id is blank and no request is
        // made, unlike the Audience Network SDK, which fetches the ad from its servers.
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
        // No video plays in this stub: impression, completion and close are posted at once, while
        // the SDK opens a full-screen player and calls them as the user watches.
        main.post(() -> {
            if (!destroyed && listener != null) listener.onLoggingImpression(this);
        });
        main.post(() -> {
            if (!destroyed && listener != null) listener.onRewardedVideoCompleted();
        });
        main.post(() -> {
            if (!destroyed && listener != null) listener.onRewardedVideoClosed();
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    public static final class RewardedVideoAdLoadConfigBuilder {
        private RewardedVideoAdListener listener;

        RewardedVideoAdLoadConfigBuilder() {
        }

        public RewardedVideoAdLoadConfigBuilder withAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
            return this;
        }

        public RewardedVideoLoadAdConfig build() {
            return new RewardedVideoLoadAdConfig(listener);
        }
    }

    public static final class RewardedVideoLoadAdConfig {
        final RewardedVideoAdListener listener;

        RewardedVideoLoadAdConfig(RewardedVideoAdListener listener) {
            this.listener = listener;
        }
    }
}
