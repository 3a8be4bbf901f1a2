/*
 * Holds remaining milliseconds, tick and finish callbacks, and an optional timer job.
 */
package ads.renderer

class CountdownTimer(
    var millisRemaining: Long,
    val onTick: (Long) -> Unit,
    val onFinish: () -> Unit
) {
    var timerJob: RepeatingCountdownTimer? = null
}
