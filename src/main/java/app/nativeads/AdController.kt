/*
 * Holds what one banner load needs when its MRAID page reports back: the banner, whether to show
 * after loading, the loader listener and the request. Readiness hands showAfterLoad to the
 * banner's onLoadResult as its first argument, with false as the request type. Expand requests
 * leave the app through the system's view intent.
 */
package app.nativeads

import android.content.Intent
import android.net.Uri
import android.widget.Toast
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.interfaces.AdLoaderListener

/**
 * MRAID events of one WeldeRoBannerAd load: AdWebViewClient calls onReady when the page has
 * loaded, MraidBridge calls open on expand and reads bannerAd and listener on close.
 */
class AdController(
    val bannerAd: WeldeRoBannerAd,
    val showAfterLoad: Boolean,
    val listener: AdLoaderListener?,
    val request: AdRequest
) {
    /**
     * The markup has loaded, so the load is complete; with showAfterLoad the banner is shown.
     */
    fun onReady() {
        bannerAd.onLoadResult(showAfterLoad, request, false)
    }

    /**
     * Opens the expand URL with ACTION_VIEW; a null URL opens nothing.
     */
    fun open(url: String?) {
        if (url == null) return
        val context = request.context
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
            // NEW_TASK is needed because the context may not be an Activity.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        // resolveActivity is null when no app can handle the URL, and startActivity would then
        // throw, so a toast is shown instead.
        if (intent.resolveActivity(context.packageManager) != null) {
            context.startActivity(intent)
        } else {
            Toast.makeText(context, "No browser found to open the link.", Toast.LENGTH_SHORT).show()
        }
    }
}
