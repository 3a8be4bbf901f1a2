// Stand-in for the Meta Audience Network SDK: only what this project calls.
package com.facebook.ads;

/** Test settings. The stand-in serves the same ads in test mode as out of it, so these change nothing. */
public final class AdSettings {
    private AdSettings() {
    }

    /**
     * Empty in this stub, unlike Audience Network, where test mode makes the SDK serve test ads.
     */
    public static void setTestMode(boolean testMode) {
    }

    public static void setDebugBuild(boolean debugBuild) {
    }

    /**
     * Empty in this stub, unlike Audience Network, where a listed device is served test ads.
     */
    public static void addTestDevice(String deviceIdHash) {
    }
}
