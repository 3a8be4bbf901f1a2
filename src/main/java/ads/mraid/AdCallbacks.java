package ads.mraid;

/**
 * Listener interface for ad state changes
 */
public interface AdCallbacks {
    void onAdShowed();

    void onAdHidden();

    /**
     * Kept separate from onAdHidden, so implementations can treat hiding and teardown differently.
     */
    void onDestroy();

}
