package ads.mraid;

import java.util.ArrayList;

public abstract class AdRegistry {

    /**
     * Shared static list with no synchronization of its own.
     */
    public static final ArrayList pendingAds = new ArrayList();

}
