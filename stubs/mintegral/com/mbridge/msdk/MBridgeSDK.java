// Stand-in for the Mintegral SDK: only what this project calls.
package com.mbridge.msdk;

import android.app.Application;

import com.mbridge.msdk.out.SDKInitStatusListener;

import java.util.Map;

/** The SDK entry point, obtained from MBridgeSDKFactory. */
public interface MBridgeSDK {

    /** Where initialisation stands; INITIAL until initAsync has run. */
    enum PLUGIN_LOAD_STATUS { INITIAL, COMPLETED }

    PLUGIN_LOAD_STATUS getStatus();

    Map<String, String> getMBConfigurationMap(String appId, String appKey);

    void initAsync(Map<String, String> configuration, Application application, SDKInitStatusListener listener);
}
