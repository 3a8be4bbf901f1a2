/*
 * A TimerTask that, on each run, takes one progress snapshot from the container and passes it,
 * with the container's current ad, to every registered callback.
 */
package ads.ima.outstream

import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate
import java.util.TimerTask

internal class AdContainerProgressTask(private val adView: AdContainerView) : TimerTask() {
  override fun run() {
    // Runs on a Timer thread. currentAd!! throws if no ad is set while callbacks exist.
    val videoProgressUpdate: VideoProgressUpdate = adView.getAdProgress()

    for (callback in adView.callbacks) {
      val mediaInfo = adView.currentAd!!
      callback.onAdProgress(mediaInfo, videoProgressUpdate)
    }
  }
}
