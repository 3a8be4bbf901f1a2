/*
 * Holds process-wide logging switches and two helpers that write debug messages to Logcat under
 * two different tags.
 */
package ads.mraid

import android.util.Log

object AdLogger {
    /**
     * Strict parsing of "null" yields null, so this starts false; the initializer passes it on as
     * Pangle's debug-log and Unity's test-mode flags.
     */
    var logEnabled = "null".toBooleanStrictOrNull() ?: false
    val testMode = "false".toBooleanStrictOrNull() ?: false

    val debugBuild = "false".toBooleanStrictOrNull() ?: false
    var forceLogging = false
    var verboseLogging = false
    var traceLogging = false

    @JvmStatic
    fun logDebug(message: String) {
        // debugBuild is fixed at false, so output appears only after forceLogging or traceLogging
        // is set at runtime; verboseLogging is never checked.
        if (debugBuild || forceLogging || traceLogging) {
            Log.d("TQC-2", message)
        }
    }
    @JvmStatic
    fun logDebugAlt(message: String) {
        if (debugBuild || forceLogging || traceLogging) {
            Log.d("TQC-3", message)
        }
    }
}
