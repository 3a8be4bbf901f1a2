/*
 * Timer task that, once per tick, posts work to the main thread, where views can be changed. Each
 * tick adds 1000 ms. The close button appears once 5000 ms have passed, and while the video plays
 * the bottom bar moves one step; the task cancels itself when the bar reaches its maximum.
 */
package ads.ima.outstream

import android.os.Handler
import android.os.Looper
import android.view.View
import java.util.TimerTask

internal class ProgressTimerTask(val host: ImaVideoPlayerView) : TimerTask() {
    var elapsedMillis: Long = 0

    override fun run() {
        Handler(Looper.getMainLooper()).post { updateProgress(this, host) }
    }

    companion object {
        private fun updateProgress(task: ProgressTimerTask, host: ImaVideoPlayerView) {
            task.elapsedMillis += 1000
            // Example: on the fifth tick elapsedMillis becomes 5000, so a hidden close button
            // becomes visible.
            if (host.binding.ivClose.visibility == View.GONE && task.elapsedMillis >= 5000) {
                host.binding.ivClose.visibility = View.VISIBLE
            }
            // Paused playback still counts time for the close button, but the bar does not move.
            if (!host.videoView.isPlaying) return
            host.binding.progressBottom.progress += 1
            if (host.binding.progressBottom.max == host.binding.progressBottom.progress) {
                task.cancel()
            }
        }
    }
}
