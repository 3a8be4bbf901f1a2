// Stand-in for the Pangle SDK: only what this project calls.
package com.bytedance.sdk.openadsdk.api.reward;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.api.StandInRuntime;

/** Rewarded ad for one unit. Show needs no screen of its own: it reports what a viewer would cause. */
public class PAGRewardedAd {
    /** One unit of a generic reward, as a unit configured without a custom reward gives. */
    private static final int REWARD_AMOUNT = 1;
    private static final String REWARD_NAME = "reward";

    private PAGRewardedAdInteractionListener listener;
    private boolean shown;

    PAGRewardedAd() {
    }

    public static void loadAd(String unitId, PAGRewardedRequest request, PAGRewardedAdLoadListener listener) {
        StandInRuntime.post(() -> {
            Integer error = StandInRuntime.loadError(unitId);
            if (listener == null) {
                return;
            }
            if (error != null) {
                listener.onError(error, StandInRuntime.message(error));
            } else {
                listener.onAdLoaded(new PAGRewardedAd());
            }
        });
    }

    public void setAdInteractionListener(PAGRewardedAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Shown, watched to the end (the reward), then closed by the user, each as its own step. */
    public void show(Activity activity) {
        // An ad is shown once; a second show has nothing left to show.
        if (shown) {
            return;
        }
        shown = true;
        StandInRuntime.post(() -> {
            PAGRewardedAdInteractionListener current = listener;
            if (current != null) {
                current.onAdShowed();
            }
            StandInRuntime.post(() -> {
                PAGRewardedAdInteractionListener watched = listener;
                if (watched != null) {
                    // The reward is always granted, so onUserEarnedRewardFail is never called
                    // here, whereas the real SDK reports a failed reward through it.
                    watched.onUserEarnedReward(new PAGRewardItem(REWARD_AMOUNT, REWARD_NAME));
                }
                StandInRuntime.post(() -> {
                    PAGRewardedAdInteractionListener closing = listener;
                    if (closing != null) {
                        closing.onAdDismissed();
                    }
                });
            });
        });
    }
}
