// Stand-in for the Mintegral SDK: only what this project calls.
package com.mbridge.msdk.out;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.mbridge.msdk.MBridgeSDK;

import java.util.HashMap;
import java.util.Map;

/** Hands out the one SDK instance of the process. */
public final class MBridgeSDKFactory {
    private static final MBridgeSDK SDK = new LocalSdk();

    private MBridgeSDKFactory() {
    }

    public static MBridgeSDK getMBridgeSDK() {
        return SDK;
    }

    /** Initialisation always succeeds; the result is posted like the real asynchronous init. */
    private static final class LocalSdk implements MBridgeSDK {
        private volatile PLUGIN_LOAD_STATUS status = PLUGIN_LOAD_STATUS.INITIAL;

        @Override
        public PLUGIN_LOAD_STATUS getStatus() {
            return status;
        }

        @Override
        public Map<String, String> getMBConfigurationMap(String appId, String appKey) {
            Map<String, String> configuration = new HashMap<>();
            configuration.put("appId", appId);
            configuration.put("appKey", appKey);
            return configuration;
        }

        @Override
        public void initAsync(Map<String, String> configuration, Application application, SDKInitStatusListener listener) {
            new Handler(Looper.getMainLooper()).post(() -> {
                status = PLUGIN_LOAD_STATUS.COMPLETED;
                if (listener != null) {
                    listener.onInitSuccess();
                }
            });
        }
    }
}
