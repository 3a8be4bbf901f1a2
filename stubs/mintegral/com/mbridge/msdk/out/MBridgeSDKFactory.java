// Stand-in for the Mintegral SDK: only what this project calls.
package com.mbridge.msdk.out;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.mbridge.msdk.MBridgeSDK;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/** Hands out the one SDK instance of the process. */
public final class MBridgeSDKFactory {
    private static final MBridgeSDK SDK = new LocalSdk();

    private MBridgeSDKFactory() {
    }

    public static MBridgeSDK getMBridgeSDK() {
        return SDK;
    }

    /** The init state the SDK keeps in its base class (callers reset both fields by reflection). */
    private abstract static class SdkState {
        final AtomicBoolean sdkInited = new AtomicBoolean(false);
        volatile MBridgeSDK.PLUGIN_LOAD_STATUS STATUS = MBridgeSDK.PLUGIN_LOAD_STATUS.INITIAL;
    }

    /**
     * Initialisation fails for a blank app id or app key and succeeds otherwise; the result is
     * posted like the real asynchronous init.
     */
    private static final class LocalSdk extends SdkState implements MBridgeSDK {
        @Override
        public PLUGIN_LOAD_STATUS getStatus() {
            return STATUS;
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
            String appId = configuration.get("appId"), appKey = configuration.get("appKey");
            new Handler(Looper.getMainLooper()).post(() -> {
                if (appId == null || appId.trim().isEmpty() || appKey == null || appKey.trim().isEmpty()) {
                    if (listener != null) listener.onInitFail("appId or appKey is empty");
                    return;
                }
                sdkInited.set(true);
                STATUS = PLUGIN_LOAD_STATUS.COMPLETED;
                if (listener != null) {
                    listener.onInitSuccess();
                }
            });
        }
    }
}
