// Stand-in for the InMobi SDK: only what this project calls.
package com.inmobi.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

/** SDK start-up. Initialising always succeeds; the result is posted on the main looper. */
public final class InMobiSdk {
    private static volatile boolean initialized;

    private InMobiSdk() {
    }

    public static boolean isSDKInitialized() {
        return initialized;
    }

    /**
     * The account id and consent object are not read here, so any value, even a blank id, marks
     * the SDK as initialised.
     */
    public static void init(Context context, String accountId, JSONObject consent, SdkInitializationListener listener) {
        initialized = true;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(null));
        }
    }

    public static final class PublisherSignals {
        private PublisherSignals() {
        }

        /** The stand-in keeps no publisher signals, so there is nothing to reset. */
        public static void resetPublisherSignals() {
        }
    }
}
