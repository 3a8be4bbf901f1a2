/*
 * Runs one Android countdown of durationMillis that reports whole seconds left on each tick and
 * calls onFinishCallback at the end; running blocks overlapping starts.
 */
package ads.mraid

import android.os.CountDownTimer

class CountdownHelper(
    val durationMillis: Long,
    val onTickCallback: (remaining: Long) -> Unit,
    val onFinishCallback: () -> Unit
) {
    var timer: CountDownTimer? = null
    var running = false

    fun start() {
        // A start call while running is ignored; after finish or cancel, start builds a new timer.
        if (running) return
        running = true

        timer = object : CountDownTimer(durationMillis, 500) {
            override fun onTick(millisUntilFinished: Long) {
                // The timer ticks every 500 ms, and integer division drops the fraction, so 2,700
                // ms left reports 2.
                onTickCallback(millisUntilFinished / 1000)
            }

            override fun onFinish() {
                running = false
                onFinishCallback()
            }
        }.start()
    }

    fun cancel() {
        timer?.cancel()
        running = false
    }
}
