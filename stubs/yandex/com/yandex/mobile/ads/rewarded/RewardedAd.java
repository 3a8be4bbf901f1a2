// Stand-in for the Yandex Mobile Ads SDK: only what this project calls.
package com.yandex.mobile.ads.rewarded;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.yandex.mobile.ads.common.AdError;

/** A loaded ad; made by the loader, shown once. */
public final class RewardedAd {
    /** One unit of a plain reward: the stand-in has no server-side reward settings. */
    private static final Reward REWARD = new Reward() {
        @Override
        public int getAmount() {
            return 1;
        }

        @Override
        public String getType() {
            return "reward";
        }
    };

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private RewardedAdEventListener listener;
    private boolean shown;

    RewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdEventListener(RewardedAdEventListener listener) {
        this.listener = listener;
    }

    /**
     * Plays as a user who watches and closes: shown, impression, reward, then dismissed, each posted on
     * the main looper. No screen of its own is opened. A second show fails.
     */
    public void show(Activity activity) {
        // The activity argument is ignored and onAdClicked is never called, unlike the SDK, which
        // shows the ad full screen over that activity and reports the user's clicks.
        if (shown) {
            post(() -> {
                RewardedAdEventListener current = listener;
                if (current != null) {
                    current.onAdFailedToShow(new AdError("Ad for " + adUnitId + " was already shown"));
                }
            });
            return;
        }
        shown = true;
        post(() -> {
            RewardedAdEventListener current = listener;
            if (current != null) {
                current.onAdShown();
            }
        });
        post(() -> {
            RewardedAdEventListener current = listener;
            if (current != null) {
                current.onAdImpression(null);
            }
        });
        // A user who watches to the end earns the reward before closing.
        post(() -> {
            RewardedAdEventListener current = listener;
            if (current != null) {
                current.onRewarded(REWARD);
            }
        });
        post(() -> {
            RewardedAdEventListener current = listener;
            if (current != null) {
                current.onAdDismissed();
            }
        });
    }

    private void post(Runnable step) {
        mainHandler.post(step);
    }
}
