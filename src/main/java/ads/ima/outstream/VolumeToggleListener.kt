/*
 * Toggles muting of the music stream on each click, using the host's started flag as the muted
 * state and swapping the volume icon to match.
 */
package ads.ima.outstream

import android.content.Context
import android.media.AudioManager
import android.view.View
import io.weldero.mobile.ads.R

internal class VolumeToggleListener(val host: ImaVideoPlayerView) : View.OnClickListener {
    /**
     * Volume restored on unmute; it stays 1 if unmute comes before any mute.
     */
    var savedVolume = 1

    override fun onClick(v: View) {
        val audioManager = host.context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        if (host.started) {
            host.started = false
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0)
            host.binding.ivVolume.setImageResource(R.drawable.weldero_ic_volume_on)
        } else {
            host.started = true
            // The current volume is saved before the stream is set to zero, so the next click can
            // restore it.
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
            host.binding.ivVolume.setImageResource(R.drawable.weldero_ic_volume_off)
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0)
        }
    }
}
