/*
 * Puts the owner's banner into the container in place of whatever was there, adds a debug label,
 * makes the banner visible and reports it shown for the request.
 */
package ads.inmobi

import android.view.View
import android.view.ViewGroup
import io.weldero.mobile.ads.base.AdRequest

internal class BannerAttachAction(
    val container: ViewGroup,
    val owner: InMobiBannerAd,
    val request: AdRequest
) {
    fun run() {
        container.removeAllViews()
        container.addView(owner.banner)

        owner.addDebugLabel(request.context,container)
        owner.banner?.visibility = View.VISIBLE
        owner.onAdShown(request)
    }
}
