/*
 * Ties a video player's life to a view's window attachment. Each attach builds a new muted
 * ExoPlayer that starts playing mediaUrl once prepared, and stores it in the shared
 * VideoPlayerHolder. Each detach releases the stored player and clears it.
 */
package ads.mraid

import android.view.View
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.SimpleExoPlayer

internal class PlayerAttachListener(
    private val playerHolder: VideoPlayerHolder,
    private val mediaUrl: String
) : View.OnAttachStateChangeListener {

    override fun onViewAttachedToWindow(v: View) {
        // Create a muted auto-playing player for the media URL
        val player = SimpleExoPlayer.Builder(playerHolder.context).build()
        // If playerView is null, the player is still prepared and played, but no view shows it.
        playerHolder.playerView?.player = player
        val item = MediaItem.fromUri(mediaUrl)
        player.setMediaItem(item)
        player.prepare()
        player.playWhenReady = true
        player.volume = 0f
        playerHolder.player = player
    }

    override fun onViewDetachedFromWindow(v: View) {
        playerHolder.player?.release()
        playerHolder.player = null
    }
}
