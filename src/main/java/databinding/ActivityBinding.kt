package databinding

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

/**
 * Views of layout weldero_activity_full_ad, written by hand in the shape of a generated view
 * binding. FullScreenAdActivity looks the views up itself (ViewBindings.findChildViewById) and
 * passes them in.
 */
class ActivityBinding(
    val root: FrameLayout,
    /** R.id.iv_close: shown when the countdown ends. */
    val ivClose: ImageView,
    /** R.id.layout_ads: holds the ad content. */
    val layoutAds: FrameLayout,
    /** R.id.tv_time: the countdown. */
    val tvTime: TextView,
)
