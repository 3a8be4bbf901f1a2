// Stand-in for the Pangle SDK: only what this project calls.
package com.bytedance.sdk.openadsdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Shared state of the stand-in, not part of the SDK's API: the context kept at init (loads take
 * no context but banner and native ads need one for their views) and the main-looper poster.
 */
public final class StandInRuntime {
    /** Error code reported when a load finds no ad (a blank unit id). */
    public static final int NO_FILL = 20001;
    /** Error code reported when a load comes before PAGSdk.init. */
    public static final int NOT_INITIALISED = -1;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static volatile Context appContext;

    private StandInRuntime() {
    }

    public static void setContext(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Null until PAGSdk.init has been called. */
    public static Context context() {
        return appContext;
    }

    /**
     * Decides a load: null when it fills, otherwise the error code. Loads need init first, and a
     * blank unit id is a no-fill.
     */
    public static Integer loadError(String unitId) {
        if (appContext == null) {
            return NOT_INITIALISED;
        }
        if (unitId == null || unitId.trim().isEmpty()) {
            return NO_FILL;
        }
        return null;
    }

    public static String message(int code) {
        return code == NO_FILL ? "no fill: empty unit id" : "PAGSdk.init has not been called";
    }

    /** Every callback is delivered later on the main looper, never from inside the call. */
    public static void post(Runnable action) {
        MAIN.post(action);
    }
}
