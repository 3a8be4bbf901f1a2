// Stand-in for the AppLovin MAX SDK: only what this project calls.
package com.applovin.sdk;

public final class AppLovinSdkSettings {

    private boolean verboseLogging;

    AppLovinSdkSettings() {
    }

    public void setVerboseLogging(boolean verboseLogging) {
        // Only stored here; nothing reads it, while in MAX it turns on verbose logging.
        this.verboseLogging = verboseLogging;
    }
}
