/*
 * Passes an ad view and callback to FullScreenAdActivity through its static fields, then starts
 * that activity with the interstitial format as an extra.
 */
package ads.mraid

import android.content.Context
import android.content.Intent
import android.view.View
import io.weldero.mobile.ads.utils.FullScreenAdActivity
import app.model.AdFormat
import java.lang.ref.WeakReference

internal object FullScreenAdLauncher {
    fun launch(context: Context, ad: View, callback: AdCallbacks) {
        val format = AdFormat.Interstitial

        // A weak reference, so the static field does not keep the view alive; both fields must be
        // set before startActivity.
        FullScreenAdActivity.contentRef = WeakReference(ad)
        FullScreenAdActivity.adListener = callback

        val intent = Intent(context, FullScreenAdActivity::class.java).apply {
            // NEW_TASK lets the launch come from a context that is not an activity.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            putExtra("format", format)
        }

        context.startActivity(intent)
    }
}
