/*
 * Forwards InMobi banner callbacks for one request to the owning InMobiBannerAd. A payload
 * creation failure, a fetch failure and a load failure all go to onLoadTimeout. A successful load
 * goes to onLoadResult with the stored forceShow flag, dismissal goes to onAdClosed and a click
 * reports a metric. onAdDisplayed only calls the base class.
 */
package ads.inmobi

import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiBanner
import com.inmobi.ads.listeners.BannerAdEventListener
import io.weldero.mobile.ads.base.AdRequest
import app.ads.config.AdEvent2

internal class BannerEventListener(
    val owner: InMobiBannerAd, val request: AdRequest, val forceShow: Boolean
) : BannerAdEventListener() {

    override fun onRequestPayloadCreationFailed(inMobiAdRequestStatus: InMobiAdRequestStatus) {
        super.onRequestPayloadCreationFailed(inMobiAdRequestStatus)
        // Payload failures are handled the same way as fetch and load failures, so the owner has
        // one path for every load that ends without an ad.
        owner.onLoadTimeout(
            request
        )
    }

    override fun onAdDisplayed(inmobibanner: InMobiBanner) {
        super.onAdDisplayed(inmobibanner)
    }


    override fun onAdDismissed(inmobibanner: InMobiBanner) {
        super.onAdDismissed(inmobibanner)
        owner.onAdClosed(
            request
        )
    }

    override fun onAdFetchFailed(
        inmobibanner: InMobiBanner, inMobiAdRequestStatus: InMobiAdRequestStatus
    ) {
        super.onAdFetchFailed(inmobibanner, inMobiAdRequestStatus)
        owner.onLoadTimeout(
            request
        )
    }

    override fun onAdLoadSucceeded(p0: InMobiBanner, info: AdMetaInfo) {
        super.onAdLoadSucceeded(p0, info)
        // The forceShow flag is the one given to BannerInitListener when it built this listener
        // for the same request.
        owner.onLoadResult(forceShow, request, false)
    }

    override fun onAdLoadFailed(
        p0: InMobiBanner, p1: InMobiAdRequestStatus
    ) {
        super.onAdLoadFailed(p0, p1)
        owner.onLoadTimeout(
            request
        )
    }

    override fun onAdClicked(p0: InMobiBanner, params: Map<Any, Any>?) {
        super.onAdClicked(p0, params)
        owner.reportMetrics(
            AdEvent2.Requests, null
        )
    }
}
