/*
 * Toggles the device music stream between silent and a saved level when the volume icon is
 * clicked, keeping the muted flag on the player view.
 */
package app.ima

import android.content.Context
import android.media.AudioManager
import android.view.View
import io.weldero.mobile.ads.R

internal class VolumeToggleListener(private val adView: ImaVideoAdPlayer) : View.OnClickListener {
    /**
     * Used only if unmuting happens before any mute here; each mute overwrites it with the current
     * level.
     */
    private var savedVolume: Int = 1

    override fun onClick(v: View) {
        val audioManager: AudioManager =
            this@VolumeToggleListener.adView.context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

        if (adView.muted) {
            // Unmute
            adView.muted = false
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0)
            adView.binding.ivVolume.setImageResource(R.drawable.weldero_ic_volume_on)
        } else {
            // Save current volume and mute
            adView.muted = true
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
            adView.binding.ivVolume.setImageResource(R.drawable.weldero_ic_volume_off)
            // Flag 0 changes the level without showing system volume UI or playing a sound.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0)
        }
    }
}
