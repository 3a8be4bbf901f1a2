/*
 * Handles the result of MAX network initialization for the interstitial adapter. On success it
 * turns on verbose SDK logging and creates a MaxInterstitialAd for the adapter's ad code. It then
 * attaches revenue reporting and a MaxInterstitialListener before any load starts. Loading goes
 * either through the adapter's Prebid demand fetch or straight to loadAd. The created ad is stored
 * in the adapter's interstitialAd field, which show, release, isReadyToShow and the demand
 * callback all use.
 */
package ads.applovin

import android.content.Context
import ads.admob.StringBuilderLogHelper
import ads.mraid.AdLogger
import app.ads.config.AdEvent2
import app.ads.config.Revenue
import com.applovin.mediation.ads.MaxInterstitialAd
import com.applovin.sdk.AppLovinSdk
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.interfaces.InitAdListener
import io.weldero.mobile.ads.model.ErrorCode
import org.prebid.mobile.api.mediation.MediationInterstitialAdUnit

/**
 * Callback for MAX interstitial SDK initialization.
 * Handles both successful setup and failure scenarios.
 **/
class MaxInterstitialInitListener(
    private val context: Context,
    private val adapter: MaxInterstitialAdapter,
    private val request: AdRequest,
    private val autoLoad: Boolean
) : InitAdListener {

    override fun onDone() {
        StringBuilderLogHelper.logAppended(StringBuilder("onDone init code : "), adapter.adCode)
        // Verbose logging is switched on for the SDK instance on every successful init.
        AppLovinSdk.getInstance(context).settings.setVerboseLogging(true)

        // The listeners below must be attached to this instance before loading, so that load
        // events reach MaxInterstitialListener.
        adapter.interstitialAd = MaxInterstitialAd(adapter.adCode, context)

        adapter.interstitialAd?.setRevenueListener { ad ->
            val revenue = ad.revenue
            adapter.reportMetrics(AdEvent2.EstEarning, Revenue(revenue, "USD"))
        }

        adapter.interstitialAd?.setListener(MaxInterstitialListener(context, adapter, request, autoLoad))

        // The Prebid route needs both the MAX network and a unit id. Otherwise the ad loads
        // directly and PA_Loaded is counted.
        if (adapter.isPrebid() && adapter.config?.partnerSettings != null) {
            // The unit formats come from the bid tracker. The bridge wraps this same interstitial,
            // so fetchDemand's later loadAd loads it.
            adapter.loadWithDemand(
                request,
                MediationInterstitialAdUnit(
                    context,
                    adapter.config!!.partnerSettings!!,
                    adapter.demandTracker.getAdUnitFormats(),
                    MaxInterstitialBridge(adapter, adapter.interstitialAd!!)
                )
            )
        } else {
            adapter.interstitialAd?.loadAd()
        }
        // When isPrebid is true but partnerSettings is null, the ad loads directly yet PA_Loaded
        // is not counted.
        if (!adapter.isPrebid()) {
            adapter.reportMetrics(AdEvent2.PA_Loaded, null)
        }
    }

    override fun onError(code: ErrorCode) {
        // The error code is only logged; the adapter just sees a timeout.
        AdLogger.logDebug("load code $code")
        adapter.onLoadTimeout(request)
    }
}
