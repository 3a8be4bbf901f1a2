/*
 * Empties the ad view's container and clears the controller's ad view reference.
 */
package ads.renderer

import android.view.ViewGroup

class AdViewCleaner(private val controller: NativeAdController) {
    fun clean() {
        val adContainer: ViewGroup? = controller.adView?.container
        adContainer?.removeAllViews()
        controller.adView = null
    }
}
