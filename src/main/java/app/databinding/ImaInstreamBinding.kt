package app.databinding

import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.VideoView
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * Views of layout weldero_ima_instream, written by hand in the shape of a generated view binding.
 * ImaVideoAdPlayer looks the views up itself (ViewBindings.findChildViewById) and passes them in.
 */
class ImaInstreamBinding(
    val root: ConstraintLayout,
    /** R.id.container_overlay: the container IMA draws its ad UI into. */
    val containerOverlay: ConstraintLayout,
    /** R.id.container_play: touch target that shows the play/pause button. */
    val containerPlay: ConstraintLayout,
    /** R.id.iv_play_state */
    val ivPlayState: ImageView,
    /** R.id.iv_volume */
    val ivVolume: ImageView,
    /** R.id.progress_init: buffering indicator. */
    val progressInit: ProgressBar,
    /** R.id.surface_view: plays the ad video. */
    val surfaceView: VideoView,
)
