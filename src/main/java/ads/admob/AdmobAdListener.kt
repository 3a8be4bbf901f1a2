/*
 * Forwards Google ad callbacks for one load to the given AdmobNativeFullScreen, with the AdRequest
 * and showOnLoad flag captured at construction, so the load-result path knows which request to
 * complete and whether to show it on arrival.
 */
package ads.admob

import app.ads.config.AdEvent2
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import io.weldero.mobile.ads.base.AdRequest
import org.prebid.mobile.eventhandlers.AdEvent

class AdmobAdListener(
    private val admobNativeFullScreen: AdmobNativeFullScreen,
    private val adRequest: AdRequest,
    private val showOnLoad: Boolean
) : AdListener() {
    override fun onAdClicked() {
        super.onAdClicked()
        admobNativeFullScreen.reportMetrics(AdEvent2.Requests, null)
    }

    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        super.onAdFailedToLoad(loadAdError)
        // The bidder status is set to FAILED before onLoadTimeout runs with the same request.
        admobNativeFullScreen.bidder.updateStatus(AdEvent.FAILED)

        admobNativeFullScreen.onLoadTimeout(adRequest)

    }

    override fun onAdImpression() {
        super.onAdImpression()
    }

    override fun onAdLoaded() {
        super.onAdLoaded()
        admobNativeFullScreen.onLoadResult(showOnLoad, adRequest, false)
    }

    override fun onAdOpened() {
        super.onAdOpened()
    }

    override fun onAdClosed() {
        super.onAdClosed()
        admobNativeFullScreen.release()
    }

}
