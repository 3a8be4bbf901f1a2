// Stand-in for the Unity Ads SDK: only what this project calls.
package com.unity3d.services.core.properties;

/** Holds the initialisation state that UnityAds.isInitialized() reads. */
public final class SdkProperties {
    private static volatile InitializationState state = InitializationState.NOT_INITIALIZED;

    private SdkProperties() {
    }

    public static void setInitializeState(InitializationState initializationState) {
        state = initializationState;
    }

    public static InitializationState getCurrentInitializationState() {
        return state;
    }

    /**
     * The real SDK's InitializationState has more values than these two, including initializing
     * and failed states.
     */
    public enum InitializationState {
        NOT_INITIALIZED,
        INITIALIZED_SUCCESSFULLY
    }
}
