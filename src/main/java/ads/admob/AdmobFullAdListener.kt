/*
 * Forwards Google Mobile Ads callbacks to an AdmobBannerFullScreen owner. Load status goes to
 * owner.adInfo, load results go to onLoadResult or onLoadTimeout with the stored reload flag and
 * request, clicks report a metric, and closing calls release().
 */
package ads.admob

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import io.weldero.mobile.ads.base.AdRequest
import org.prebid.mobile.eventhandlers.AdEvent
import app.ads.config.AdEvent2

class AdmobFullAdListener(val owner: AdmobBannerFullScreen, val reload: Boolean, val request: AdRequest) : AdListener() {
    override fun onAdLoaded() {
        super.onAdLoaded()
        // A Prebid banner adapter as the mediation source is recorded as APP_EVENT_RECEIVED.
        // Anything else, including a null response, is recorded as LOADED.
        if (owner.adView?.responseInfo?.mediationAdapterClassName?.contains("PrebidBannerAdapter") == true) {
            owner.adInfo.updateStatus(AdEvent.APP_EVENT_RECEIVED)
        } else {
            owner.adInfo.updateStatus(AdEvent.LOADED)
        }
        owner.onLoadResult(reload, request, false)
    }

    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        super.onAdFailedToLoad(loadAdError)
        // The failed view is dropped before the timeout is reported, so adView no longer holds it
        // when onLoadTimeout runs.
        owner.adView = null
        owner.adInfo.updateStatus(AdEvent.FAILED)
        owner.onLoadTimeout(request)
    }

    override fun onAdClicked() {
        super.onAdClicked()
        owner.reportMetrics(AdEvent2.Requests, null)
    }

    override fun onAdClosed() {
        super.onAdClosed()
        owner.release()
    }
}
