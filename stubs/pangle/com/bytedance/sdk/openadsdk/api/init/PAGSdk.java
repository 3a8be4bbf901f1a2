// Stand-in for the Pangle SDK: only what this project calls.
package com.bytedance.sdk.openadsdk.api.init;

import android.content.Context;

import com.bytedance.sdk.openadsdk.api.StandInRuntime;

/** Initialisation always succeeds; the result is posted like the real asynchronous init. */
public final class PAGSdk {
    private static volatile boolean initSuccess;

    private PAGSdk() {
    }

    public interface PAGInitCallback {
        void success();

        void fail(int code, String message);
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    /**
     * The config is never read, so a missing or wrong app id still reports success, unlike the
     * real SDK, which needs its app id.
     */
    public static void init(Context context, PAGConfig config, PAGInitCallback callback) {
        StandInRuntime.setContext(context);
        StandInRuntime.post(() -> {
            initSuccess = true;
            if (callback != null) {
                callback.success();
            }
        });
    }
}
