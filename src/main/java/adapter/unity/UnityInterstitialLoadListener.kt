/*
 * Ends a pending interstitial load. Success goes to onLoadResult with true as the third argument,
 * and any failure goes to onLoadTimeout whatever its error type or message.
 */
package adapter.unity

import com.unity3d.ads.IUnityAdsLoadListener
import com.unity3d.ads.UnityAds
import io.weldero.mobile.ads.base.AdRequest

class UnityInterstitialLoadListener constructor(private val ad: UnityInterstitialAd, private val loadFlag: Boolean, private val request: AdRequest) : IUnityAdsLoadListener {
    override fun onUnityAdsAdLoaded(placementId: String) {
        ad.onLoadResult(loadFlag, request, true)
    }

    override fun onUnityAdsFailedToLoad(placementId: String, error: UnityAds.UnityAdsLoadError, message: String) {
        ad.onLoadTimeout(request)
    }
}
