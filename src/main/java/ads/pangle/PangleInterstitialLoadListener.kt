/*
 * Receives the SDK interstitial load result for a PangleInterstitial, storing the ad and calling
 * onLoadResult with true on success, or clearing interstitialAd and ending the load through
 * onLoadTimeout on error.
 */
package ads.pangle

import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadListener
import io.weldero.mobile.ads.base.AdRequest

internal class PangleInterstitialLoadListener(
    private val interstitial: PangleInterstitial,
    private val request: AdRequest,
    private val showOnLoad: Boolean
) : PAGInterstitialAdLoadListener {
    override fun onError(code: Int, message: String) {
        interstitial.interstitialAd = null
        interstitial.onLoadTimeout(request)
    }

    override fun onAdLoaded(interstitialAd: PAGInterstitialAd) {
        interstitial.interstitialAd = interstitialAd
        interstitial.onLoadResult(showOnLoad, request, true)
    }
}
