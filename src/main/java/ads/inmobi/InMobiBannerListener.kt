/*
 * Relays InMobi banner callbacks from a full-screen banner load back to its
 * InMobiFullScreenBannerAd parent, using the request and showOnLoad flag captured at construction.
 * Payload creation, fetch and load failures all go to parent.onLoadTimeout(request). A successful
 * load passes showOnLoad on to parent.onLoadResult. The display and dismiss callbacks only call
 * through to the base listener.
 */
package ads.inmobi

import app.ads.config.AdEvent2
import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiBanner
import com.inmobi.ads.listeners.BannerAdEventListener
import io.weldero.mobile.ads.base.AdRequest

internal class InMobiBannerListener(private val parent: InMobiFullScreenBannerAd,
                           private val request: AdRequest,
                           private val showOnLoad: Boolean): BannerAdEventListener() {

    override fun onRequestPayloadCreationFailed(p0: InMobiAdRequestStatus) {
        super.onRequestPayloadCreationFailed(p0)
        parent.onLoadTimeout(request)
    }

    override fun onAdDisplayed(p0: InMobiBanner) {
        super.onAdDisplayed(p0)
    }

    override fun onAdDismissed(p0: InMobiBanner) {
        super.onAdDismissed(p0)
    }

    override fun onAdFetchFailed(p0: InMobiBanner, p1: InMobiAdRequestStatus) {
        super.onAdFetchFailed(p0, p1)
        parent.onLoadTimeout(request)
    }

    override fun onAdLoadSucceeded(p0: InMobiBanner, p1: AdMetaInfo) {
        super.onAdLoadSucceeded(p0, p1)
        parent.onLoadResult(showOnLoad, request, false)
    }

    override fun onAdLoadFailed(p0: InMobiBanner, p1: InMobiAdRequestStatus) {
        super.onAdLoadFailed(p0, p1)
        parent.onLoadTimeout(request)
    }

    override fun onAdClicked(p0: InMobiBanner, p1: MutableMap<Any, Any>?) {
        super.onAdClicked(p0, p1)
        parent.reportMetrics(AdEvent2.Requests, null)
    }

}
