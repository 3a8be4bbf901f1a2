package ads.renderer

import android.content.Context
import android.content.Intent
import io.weldero.mobile.ads.directad.FullDirectAdActivity
import java.lang.ref.WeakReference

/**
 * Helper object for launching a full-screen direct ad activity.
 *
 * This object provides the extension function to set data in the activity and start it
 */
object FullDirectAdLauncher {

    @JvmStatic
    fun Context.startFullScreenActivity(
        fullScreenAdView: AdRenderer,
        type: FullScreenAdType,
        tagId: String?
    ) {
        // Only one full-screen ad activity at a time; while one is showing, further calls do
        // nothing.
        if (FullDirectAdActivity.isShowing) return
        // A weak reference, so the activity never keeps the renderer alive on its own.
        FullDirectAdActivity.adRef = WeakReference(fullScreenAdView)
        val intent = Intent(this, FullDirectAdActivity::class.java).apply {
            // NEW_TASK is required when starting an activity from a non-activity context.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            putExtra("type", type.value)
            putExtra("TAG_ID", tagId)
        }
        startActivity(intent)
    }
}
