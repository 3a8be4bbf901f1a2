package ads.ima.binding

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.VideoView

/**
 * Views of layout weldero_ima_native, written by hand in the shape of a generated view binding.
 * AdContainerView looks the views up itself (ViewBindings.findChildViewById) and passes them in.
 */
class ImaNativeBinding(
    val root: FrameLayout,
    /** R.id.ad_media: plays the ad video. */
    val adMedia: VideoView,
    /** R.id.container_overlay: the container IMA draws its ad UI into. */
    val containerOverlay: FrameLayout,
    /** R.id.iv_play_state */
    val ivPlayState: ImageView,
    /** R.id.iv_volume */
    val ivVolume: ImageView,
    /** R.id.progress_init: buffering indicator. */
    val progressInit: ProgressBar,
)
