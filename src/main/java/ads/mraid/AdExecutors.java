/*
 * Holds process-wide statics: a single-thread scheduler, so scheduled tasks run one at a time, and
 * a map from string keys to scheduled futures.
 */
package ads.mraid;

import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;

/**
 * Shared single-thread scheduler and a keyed map.
 */
public abstract class AdExecutors {

    public static final HashMap<String, ScheduledFuture<?>> adsByKey = new HashMap<>();
    public static final ScheduledExecutorService scheduler =
            Executors.newSingleThreadScheduledExecutor();

}
