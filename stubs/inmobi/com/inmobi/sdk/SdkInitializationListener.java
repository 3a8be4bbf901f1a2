// Stand-in for the InMobi SDK: only what this project calls.
package com.inmobi.sdk;

public interface SdkInitializationListener {
    /** A null error means the SDK is ready. */
    void onInitializationComplete(Error error);
}
