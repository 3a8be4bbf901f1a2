package databinding

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.VideoView
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * Views of layout weldero_intertitisal_ima, written by hand in the shape of a generated view
 * binding. ImaVideoPlayerView looks the views up itself (ViewBindings.findChildViewById) and passes
 * them in.
 */
class AdLayoutBinding(
    val root: ConstraintLayout,
    /** R.id.container_overlay: the container IMA draws its ad UI into. */
    val containerOverlay: FrameLayout,
    /** R.id.iv_close: hidden until the ad has played 5 s. */
    val ivClose: ImageView,
    /** R.id.iv_volume */
    val ivVolume: ImageView,
    /** R.id.progress_bottom: horizontal playback progress. */
    val progressBottom: ProgressBar,
    /** R.id.progress_init: buffering indicator. */
    val progressInit: ProgressBar,
    /** R.id.surface_view: plays the ad video. */
    val surfaceView: VideoView,
)
