/*
 * Joins two strings and writes them as a single debug log line.
 */
package ads.admob;

import ads.mraid.AdLogger;

public abstract class LogHelper {

    public static void log(String first, String second) {
        // A null first argument throws NullPointerException from the StringBuilder constructor,
        // while a null second argument is appended as "null".
        AdLogger.logDebug(new StringBuilder(first)
                .append(second)
                .toString());
    }
}
