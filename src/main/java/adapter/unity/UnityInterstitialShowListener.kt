/*
 * Maps Unity interstitial show events onto the ad. Start records the impression and writes the
 * test log, a click reports a metric and completion closes the ad. A failure tells the frequency
 * listener false before reporting SHOW_ERROR.
 */
package adapter.unity

import android.content.Context
import app.ads.config.AdEvent2
import com.unity3d.ads.IUnityAdsShowListener
import com.unity3d.ads.UnityAds
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.model.ErrorCode

class UnityInterstitialShowListener constructor(private val ad: UnityInterstitialAd, private val request: AdRequest, private val context: Context) : IUnityAdsShowListener {
    override fun onUnityAdsShowFailure(placementId: String, error: UnityAds.UnityAdsShowError, message: String) {
        ad.frequencyListener?.onResult(null, false)
        ad.notifyShowError(ad.adShowedListener, ErrorCode.SHOW_ERROR)
    }

    override fun onUnityAdsShowStart(placementId: String) {
        ad.onAdShown(request)
        ad.showTestLog(context)
    }

    override fun onUnityAdsShowClick(placementId: String) {
        ad.reportMetrics(AdEvent2.Requests, null)
    }

    /**
     * The ad is closed for every completion state, whether skipped or completed.
     */
    override fun onUnityAdsShowComplete(placementId: String, state: UnityAds.UnityAdsShowCompletionState) {
        ad.onAdClosed(request)
    }
}
