/*
 * Forwards MAX interstitial callbacks to the adapter. A load records a Prebid or plain win in the
 * bid tracker and reports the result. A display reports the impression and clears interstitialAd,
 * so isReadyToShow becomes false and the next load goes through init again. Hidden maps to
 * onAdClosed, and clicks are counted as Requests. Load failures are reported as timeouts, and
 * display failures as load failures.
 */
package ads.applovin

import android.content.Context
import ads.mraid.AdLogger
import app.ads.config.AdEvent2
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import io.weldero.mobile.ads.base.AdRequest
import org.prebid.mobile.eventhandlers.AdEvent

/**
 * AppLovin MAX Interstitial Ad Listener.
 * Listens for MaxInterstitialAd events (loaded, failed, clicked, displayed, hidden).
 */
class MaxInterstitialListener(
    private val context: Context,
    private val adapter: MaxInterstitialAdapter,
    private val request: AdRequest,
    private val autoLoad: Boolean
) : MaxAdListener {

    override fun onAdLoaded(ad: MaxAd) {
        AdLogger.logDebug("MAX onAdLoaded : ${ad.networkName}")
        val networkName = ad.networkName
        // The name rule matches the banner listener's: any name containing "Prebid", or exactly
        // "Custom Network", counts as Prebid.
        if (networkName != null && (networkName.equals("Prebid", true) || 
                networkName.equals("Custom Network", true) ||
                networkName.equals("PrebidCustomNetwork", true) ||
                networkName.equals("CustomPrebidCustomNetwork", true) ||
                networkName.contains("Prebid", true))) {
            adapter.demandTracker.updateStatus(AdEvent.APP_EVENT_RECEIVED)
        } else {
            adapter.demandTracker.updateStatus(AdEvent.LOADED)
        }
        // The third argument is true only for non-Prebid loads, unlike the banner listener, which
        // always passes false.
        adapter.onLoadResult(autoLoad, request, !adapter.isPrebid())
    }

    override fun onAdDisplayed(ad: MaxAd) {
        adapter.showTestLog(context)
        adapter.onAdShown(request)
        // Clearing the field after display makes the ad unusable for a second show.
        adapter.interstitialAd = null
    }

    override fun onAdHidden(ad: MaxAd) {
        adapter.onAdClosed(request)
    }

    override fun onAdClicked(ad: MaxAd) {
        adapter.reportMetrics(AdEvent2.Requests, null)
    }

    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        AdLogger.logDebug("MAX onAdLoadFailed $adUnitId and error : ${error.message}")
        adapter.demandTracker.updateStatus(AdEvent.FAILED)
        AdLogger.logDebug("call AdLoadFailed 3")
        // A load failure leaves interstitialAd set, unlike a display failure.
        adapter.onLoadTimeout(request)
    }

    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        // The field is cleared before onLoadFailed, so isReadyToShow is already false when the
        // adapter handles the failure.
        adapter.interstitialAd = null
        adapter.onLoadFailed(request)
    }
}
