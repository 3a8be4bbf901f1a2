/*
 * A click listener that mutes and unmutes an AdContainerView by writing the device's music-stream
 * volume. It remembers the level before muting and keeps the muted flag and the volume icon in
 * step.
 */
package ads.ima.outstream

import android.content.Context
import android.media.AudioManager
import android.view.View
import io.weldero.mobile.ads.R

internal class AdContainerVolumeToggleListener(
  private val containerView: AdContainerView,
) : View.OnClickListener {
  /**
   * Starts at 1, so unmuting before any mute sets the volume to 1.
   */
  var savedVolume: Int = 1
  override fun onClick(v: View) {
    val audioManager = containerView.context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    if (containerView.muted) {
      containerView.muted = false
      // This changes the device-wide music stream, not only this ad. Flags 0 shows no system
      // volume UI.
      audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0)
      containerView.binding.ivVolume.setImageResource(R.drawable.weldero_ic_volume_on)
    } else {
      containerView.muted = true
      // Example: at volume 7, a mute saves 7 and sets 0, and the next click restores 7.
      savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
      containerView.binding.ivVolume.setImageResource(R.drawable.weldero_ic_volume_off)
      audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0)
    }
  }
}
