// Stand-in for the Mintegral SDK: only what this project calls.
package com.mbridge.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Rewarded video for one unit. Show needs no screen of its own: it reports what a viewer would cause. */
public class MBRewardVideoHandler {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final MBridgeIds ids;
    private final String unitId;
    private RewardVideoListener listener;
    private boolean ready;

    public MBRewardVideoHandler(Context context, String placementId, String unitId) {
        this.ids = new MBridgeIds(placementId, unitId);
        this.unitId = unitId;
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    /** A blank unit id is a no-fill; otherwise the campaign and then its video are loaded. */
    public void load() {
        mainHandler.post(() -> {
            RewardVideoListener current = listener;
            if (unitId == null || unitId.trim().isEmpty()) {
                if (current != null) {
                    current.onVideoLoadFail(ids, "no fill: empty unit id");
                }
                return;
            }
            ready = true;
            if (current != null) {
                current.onLoadSuccess(ids);
                current.onVideoLoadSuccess(ids);
            }
        });
    }

    /**
     * Shown, watched to the end (the reward), then closed by the user, each as its own step.
     * A loaded ad can be shown once.
     */
    public void show(String userId) {
        // The user id is ignored, so no reward is tied to a user.
        mainHandler.post(() -> {
            RewardVideoListener current = listener;
            if (!ready) {
                if (current != null) {
                    current.onShowFail(ids, "no ad ready to show");
                }
                return;
            }
            ready = false;
            if (current != null) {
                current.onAdShow(ids);
            }
            mainHandler.post(() -> {
                RewardVideoListener watched = listener;
                if (watched != null) {
                    watched.onVideoComplete(ids);
                }
                mainHandler.post(() -> {
                    RewardVideoListener closing = listener;
                    if (closing != null) {
                        closing.onAdClose(ids, new RewardInfo());
                    }
                });
            });
        });
    }
}
