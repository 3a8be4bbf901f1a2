/*
 * Appends a message to a caller's StringBuilder and logs the combined text at debug level.
 */
package ads.admob;

import ads.mraid.AdLogger;

public abstract class StringBuilderLogHelper {
    public static void logAppended(StringBuilder builder, String message) {
        // append changes the caller's builder, so the message stays in it, and repeated calls with
        // one builder keep adding text.
        AdLogger.logDebug(builder.append(message).toString());
    }
}
