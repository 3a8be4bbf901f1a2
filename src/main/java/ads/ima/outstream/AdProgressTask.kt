/*
 * Timer task that reports the host's current ad progress to every registered callback, on the
 * timer's thread.
 */
package ads.ima.outstream

import java.util.TimerTask

internal class AdProgressTask(val host: ImaVideoPlayerView) : TimerTask() {

    override fun run() {
        val adProgress = host.adProgress
        for (adPlayerCallback in host.callbacks) {
            adPlayerCallback.onAdProgress(host.adMediaInfo!!, adProgress)
        }
    }
}
