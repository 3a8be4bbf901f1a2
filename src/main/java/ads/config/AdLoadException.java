package ads.config;

/**
 * Ad loading failure carrying a boolean flag.
 */
public final class AdLoadException extends Exception {

    public final boolean retryable;

    /**
     * No message or cause is passed to Exception; only the flag travels with it.
     */
    public AdLoadException(boolean retryable) {
        this.retryable = retryable;
    }

}
