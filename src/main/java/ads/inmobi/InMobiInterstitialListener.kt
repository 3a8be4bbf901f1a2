/*
 * Routes InMobi interstitial callbacks to the InMobiInterstitialAd that started the load, using
 * the request, showOnLoad flag and context captured at construction. The three load-side failures
 * clear parent.interstitial before calling onLoadTimeout, so isReadyToShow turns false and the
 * next load goes back to the network. Display, dismissal and display failure map to onAdShown
 * (followed by a test log), onAdClosed and onLoadFailed.
 */
package ads.inmobi

import android.content.Context
import app.ads.config.AdEvent2
import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiInterstitial
import com.inmobi.ads.listeners.InterstitialAdEventListener
import io.weldero.mobile.ads.base.AdRequest

internal class InMobiInterstitialListener(private val parent: InMobiInterstitialAd,
                                 private val request: AdRequest,
                                 private val showOnLoad: Boolean,
                                 private val context: Context): InterstitialAdEventListener() {

    override fun onRequestPayloadCreationFailed(p0: InMobiAdRequestStatus) {
        super.onRequestPayloadCreationFailed(p0)
        // Clearing first means onLoadTimeout already sees the ad as not ready.
        parent.interstitial = null
        parent.onLoadTimeout(request)
    }

    override fun onAdFetchFailed(
        p0: InMobiInterstitial,
        p1: InMobiAdRequestStatus
    ) {
        super.onAdFetchFailed(p0, p1)
        parent.interstitial = null
        parent.onLoadTimeout(request)
    }

    /**
     * onAdShown runs before showTestLog, so the parent records the display before any test output.
     */
    override fun onAdDisplayed(p0: InMobiInterstitial, p1: AdMetaInfo) {
        super.onAdDisplayed(p0, p1)
        parent.onAdShown(request)
        parent.showTestLog(context)
    }

    /**
     * Unlike the load failures, this path leaves parent.interstitial set.
     */
    override fun onAdDisplayFailed(p0: InMobiInterstitial) {
        super.onAdDisplayFailed(p0)
        parent.onLoadFailed(request)
    }

    override fun onAdDismissed(p0: InMobiInterstitial) {
        super.onAdDismissed(p0)
        parent.onAdClosed(request)
    }

    override fun onAdLoadSucceeded(p0: InMobiInterstitial, p1: AdMetaInfo) {
        super.onAdLoadSucceeded(p0, p1)
        parent.onLoadResult(showOnLoad, request, true)
    }

    override fun onAdLoadFailed(
        p0: InMobiInterstitial,
        p1: InMobiAdRequestStatus
    ) {
        super.onAdLoadFailed(p0, p1)
        parent.interstitial = null
        parent.onLoadTimeout(request)
    }

    override fun onAdClicked(p0: InMobiInterstitial, p1: MutableMap<Any, Any>?) {
        super.onAdClicked(p0, p1)
        parent.reportMetrics(AdEvent2.Requests, null)
    }

}
