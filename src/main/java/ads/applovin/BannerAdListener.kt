/*
 * Relays AppLovin MAX banner events to BannerAd. A load records the bid status on prebidHolder and
 * reports the result with autoShow, display stops all refreshing, clicks become Requests metrics,
 * and load or display failures report the error and detach the banner view from the owner. Expand
 * and collapse do nothing.
 */
package ads.applovin

import app.ads.config.AdEvent2
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import io.weldero.mobile.ads.base.AdRequest
import ads.mraid.AdLogger
import org.prebid.mobile.eventhandlers.AdEvent

/**
 * autoShow is passed as the first argument of onLoadResult on every successful load.
 */
class BannerAdListener(val owner: BannerAd, val autoShow: Boolean, val request: AdRequest) : MaxAdViewAdListener {
    override fun onAdExpanded(ad: MaxAd) {
    }

    override fun onAdCollapsed(ad: MaxAd) {
    }

    override fun onAdLoaded(ad: MaxAd) {
        AdLogger.logDebug("onAdLoaded call show :" + ad.networkName)
        val networkName = ad.networkName
        // This uses the same Prebid classification as the native listener: a null name means not
        // Prebid, and any name containing "Prebid" means Prebid.
        val notPrebid = networkName == null || !networkName.equals("Prebid", true) &&
                !networkName.equals("Custom Network", true) &&
                !networkName.equals("PrebidCustomNetwork", true) &&
                !networkName.equals("CustomPrebidCustomNetwork", true) &&
                !networkName.contains("Prebid", true)

        if (notPrebid)
            owner.prebidHolder.updateStatus(AdEvent.LOADED)
        else
            owner.prebidHolder.updateStatus(AdEvent.APP_EVENT_RECEIVED)
        // The last argument is false for every banner load.
        owner.onLoadResult(autoShow, request, false)
    }

    /**
     * Once a banner is displayed, both the Prebid unit refresh and MAX auto-refresh are stopped,
     * so the shown creative stays in place. The extra parameter is set before stopAutoRefresh() is
     * called.
     */
    override fun onAdDisplayed(ad: MaxAd) {
        AdLogger.logDebug("onAdDisplayed")
        owner.bannerUnit?.stopRefresh()
        owner.bannerView?.setExtraParameter("allow_pause_auto_refresh_immediately", "true");
        owner.bannerView?.stopAutoRefresh()
    }

    override fun onAdHidden(ad: MaxAd) {
        AdLogger.logDebug("onAdHidden")
        // Hiding the banner releases the owner, which destroys the view and clears loaded state.
        owner.release()
    }

    override fun onAdClicked(ad: MaxAd) {
        owner.reportMetrics(AdEvent2.Requests, null)
    }

    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        AdLogger.logDebug("onError " + error.message)
        owner.prebidHolder.updateStatus(AdEvent.FAILED)
        // The timeout is reported while bannerView is still set on the owner.
        owner.onLoadTimeout(request)
        // Dropping the listener and the view reference keeps later callbacks from this view away
        // from the owner. The next load then builds a new view.
        owner.bannerView?.setListener(null)
        owner.bannerView = null

    }

    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        AdLogger.logDebug("onAdDisplayFailed")
        // A display failure is reported through onLoadFailed, not as a timeout.
        owner.onLoadFailed(request)
        owner.bannerView?.setListener(null)
        owner.bannerView = null
    }
}
