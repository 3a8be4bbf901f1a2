/*
 * Adds a full-size PlayerView with controls to the parent view and registers a
 * PlayerAttachListener on the parent with this holder and the video URL. Nothing in this class
 * assigns player, so it stays null until other code sets it.
 */
package ads.mraid

import android.content.Context
import android.view.ViewGroup
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.PlayerView

internal class VideoPlayerHolder(
    val context: Context,
    val parentView: ViewGroup
) {
    var player: SimpleExoPlayer? = null
    var playerView: PlayerView? = null

    fun attachVideo(videoUrl: String) {
        playerView = PlayerView(context).apply {
            useController = true
            layoutParams =
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
        }
        parentView.addView(playerView)

        // Each call adds another view and another listener, so calling attachVideo twice leaves
        // two of each on the parent.
        parentView.addOnAttachStateChangeListener(
            PlayerAttachListener(
                this,
                videoUrl
            )
        )
    }
}
