// Stand-in for the Vungle (Liftoff) Ads SDK: only what this project calls.
package com.vungle.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class VungleAds {
    private static volatile boolean initialized;

    private VungleAds() {
    }

    /** Initialisation always succeeds; the listener is told later on the main looper. */
    public static void init(Context context, String appId, InitializationListener listener) {
        // The app id and context are ignored here, while the real SDK checks the app id and can
        // report onError.
        new Handler(Looper.getMainLooper()).post(() -> {
            initialized = true;
            if (listener != null) {
                listener.onSuccess();
            }
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
