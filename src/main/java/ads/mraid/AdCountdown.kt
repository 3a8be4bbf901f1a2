/*
 * Holds a countdown's remaining milliseconds, its per-tick and finish callbacks, and the timer
 * that runs it.
 */
package ads.mraid

internal class AdCountdown (
    var millisLeft: Long,
    val tick: (Long) -> Unit,
    val finish: () -> Unit
) {
    /**
     * Stays null until a timer is assigned; millisLeft is mutable so remaining time can be
     * updated.
     */
    var timer: AdCountdownTimer? = null
}
