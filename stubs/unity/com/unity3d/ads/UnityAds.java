// Stand-in for the Unity Ads SDK: only what this project calls.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.services.core.properties.SdkProperties;

/** Every answer is posted on the main looper, as the real SDK answers later. */
public final class UnityAds {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private UnityAds() {
    }

    public static boolean isInitialized() {
        return SdkProperties.getCurrentInitializationState()
                == SdkProperties.InitializationState.INITIALIZED_SUCCESSFULLY;
    }

    /**
     * Ignores context, gameId and testMode; the real SDK checks the game id and can report an
     * initialization failure.
     */
    public static void initialize(Context context, String gameId, boolean testMode,
                                  IUnityAdsInitializationListener listener) {
        MAIN.post(() -> {
            SdkProperties.setInitializeState(SdkProperties.InitializationState.INITIALIZED_SUCCESSFULLY);
            if (listener != null) listener.onInitializationComplete();
        });
    }

    public static void load(String placementId, IUnityAdsLoadListener listener) {
        if (listener == null) return;
        MAIN.post(() -> {
            if (isBlank(placementId)) {
                listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.NO_FILL,
                        "No fill for placement '" + placementId + "'");
            } else {
                listener.onUnityAdsAdLoaded(placementId);
            }
        });
    }

    public static void show(Activity activity, String placementId, IUnityAdsShowListener listener) {
        show(activity, placementId, new UnityAdsShowOptions(), listener);
    }

    /** A user who watches to the end: start, then completion. */
    public static void show(Activity activity, String placementId, UnityAdsShowOptions showOptions,
                            IUnityAdsShowListener listener) {
        if (listener == null) return;
        if (isBlank(placementId)) {
            MAIN.post(() -> listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY,
                    "Placement '" + placementId + "' is not ready"));
            return;
        }
        // The activity and options go unused and no click is ever reported; the real SDK displays
        // the ad in that activity.
        MAIN.post(() -> listener.onUnityAdsShowStart(placementId));
        MAIN.post(() -> listener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED));
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** No constant: initialisation always succeeds here. */
    public enum UnityAdsInitializationError {
    }

    public enum UnityAdsLoadError {
        NO_FILL
    }

    public enum UnityAdsShowError {
        NOT_READY
    }

    public enum UnityAdsShowCompletionState {
        COMPLETED
    }
}
