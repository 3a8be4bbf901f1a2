// Stand-in for the Mintegral SDK: only what this project calls.
package com.mbridge.msdk.out;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/** Splash (app open) ad for one unit. Show needs no screen of its own: it reports what a viewer would cause. */
public class MBSplashHandler {
    /** Request type reported with load results: a preload. */
    private static final int REQUEST_TYPE_PRELOAD = 1;
    /** Dismiss type reported on close: the user skipped the ad. */
    private static final int DISMISS_TYPE_SKIP = 1;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final MBridgeIds ids;
    private final String unitId;
    private MBSplashLoadListener loadListener;
    private MBSplashShowListener showListener;
    private boolean ready;

    /**
     * The activity, the skip flag and the countdown are not kept, so no countdown runs and
     * onAdTick is never called.
     */
    public MBSplashHandler(Activity activity, String placementId, String unitId, boolean canSkip, int countdownSeconds) {
        this.ids = new MBridgeIds(placementId, unitId);
        this.unitId = unitId;
    }

    public void setSplashLoadListener(MBSplashLoadListener listener) {
        this.loadListener = listener;
    }

    public void setSplashShowListener(MBSplashShowListener listener) {
        this.showListener = listener;
    }

    /** A blank unit id is a no-fill; any other unit loads. */
    public void preLoad() {
        mainHandler.post(() -> {
            MBSplashLoadListener current = loadListener;
            if (unitId == null || unitId.trim().isEmpty()) {
                if (current != null) {
                    current.onLoadFailed(ids, "no fill: empty unit id", REQUEST_TYPE_PRELOAD);
                }
                return;
            }
            ready = true;
            if (current != null) {
                current.onLoadSuccessed(ids, REQUEST_TYPE_PRELOAD);
            }
        });
    }

    /** Shown, then skipped by the user as a later step; a loaded ad can be shown once. */
    public void show(Activity activity) {
        mainHandler.post(() -> {
            MBSplashShowListener current = showListener;
            if (!ready) {
                if (current != null) {
                    current.onShowFailed(ids, "no ad ready to show");
                }
                return;
            }
            ready = false;
            if (current != null) {
                current.onShowSuccessed(ids);
            }
            mainHandler.post(() -> {
                MBSplashShowListener closing = showListener;
                if (closing != null) {
                    closing.onDismiss(ids, DISMISS_TYPE_SKIP);
                }
            });
        });
    }
}
