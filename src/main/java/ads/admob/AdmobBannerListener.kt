/*
 * Relays Google Mobile Ads banner events back into AdmobBannerAd. Load success and failure update
 * its BidStatusTracker and call onLoadResult or onLoadTimeout with the reload flag and request
 * given at construction, clicks report a metric, and closing releases the banner.
 */
package ads.admob

import app.ads.config.AdEvent2
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import io.weldero.mobile.ads.base.AdRequest
import org.prebid.mobile.eventhandlers.AdEvent
import ads.mraid.AdLogger

class AdmobBannerListener(
    val banner: AdmobBannerAd,
    val reload: Boolean,
    val request: AdRequest
) : AdListener() {
    override fun onAdLoaded() {
        super.onAdLoaded()
        AdLogger.logDebug("mediationAdapterClassName : ${banner.adView?.responseInfo?.mediationAdapterClassName} ")
        // An adapter class name containing PrebidBannerAdapter marks the result as
        // APP_EVENT_RECEIVED. Any other adapter, or a missing name, marks it LOADED.
        if (banner.adView?.responseInfo?.mediationAdapterClassName?.contains("PrebidBannerAdapter") == true) {
            banner.reporter.updateStatus(AdEvent.APP_EVENT_RECEIVED)
        } else {
            banner.reporter.updateStatus(AdEvent.LOADED)
        }
        banner.onLoadResult(reload, request, false)
    }

    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        AdLogger.logDebug("admob banner loadAdError : ${loadAdError.responseInfo} ")
        banner.reporter.updateStatus(AdEvent.FAILED)
        super.onAdFailedToLoad(loadAdError)
        // Clearing adView before onLoadTimeout means a later show() fails its adView check instead
        // of attaching a view that never loaded.
        banner.adView = null
        banner.onLoadTimeout(request)
    }

    override fun onAdClicked() {
        super.onAdClicked()
        banner.reportMetrics(AdEvent2.Requests, null)
    }

    override fun onAdClosed() {
        super.onAdClosed()
        // release() destroys the view and clears the field.
        banner.release()
    }
}
