/*
 * Handles AppLovin MAX native loads for a full-screen native ad. On success it swaps the new MaxAd
 * into owner.loadedAd, records on prebidHolder whether a Prebid-served network supplied it, and
 * reports the load result. On failure it clears the ad, marks FAILED and ends the request through
 * onLoadTimeout. Clicks are reported as AdEvent2.Requests.
 */
package ads.applovin

import app.ads.config.AdEvent2
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.nativeAds.MaxNativeAdListener
import com.applovin.mediation.nativeAds.MaxNativeAdView
import io.weldero.mobile.ads.base.AdRequest
import org.prebid.mobile.eventhandlers.AdEvent

class NativeFullScreenAdListener(val owner: NativeFullScreenAd, val autoShow: Boolean, val request: AdRequest) : MaxNativeAdListener() {
    override fun onNativeAdLoaded(nativeAdView: MaxNativeAdView?, ad: MaxAd) {
        // Destroy the previous ad before replacing it, so a reload does not leave the earlier
        // native ad alive. This only happens when both the old ad and the loader exist.
        val old = owner.loadedAd
        val loader = owner.nativeLoader
        if (old != null && loader != null) {
            loader.destroy(old)
        }
        owner.loadedAd = ad
        val networkName = ad.getNetworkName()
        // A null network name counts as not Prebid. Any name containing "Prebid"
        // (case-insensitive) counts as Prebid, and so does "Custom Network".
        val notPrebid = networkName == null || !networkName.equals("Prebid", true) &&
                !networkName.equals("Custom Network", true) &&
                !networkName.equals("PrebidCustomNetwork", true) &&
                !networkName.equals("CustomPrebidCustomNetwork", true) &&
                !networkName.contains("Prebid", true)

        // Example: a name of "AppLovin" fails every Prebid test, so notPrebid is true and the
        // status is LOADED. A name of "Custom Network" makes it false and gives
        // APP_EVENT_RECEIVED.
        if (notPrebid)
            owner.prebidHolder.updateStatus(AdEvent.LOADED)
        else
            owner.prebidHolder.updateStatus(AdEvent.APP_EVENT_RECEIVED)

        // The last flag is always false here, whatever network served the ad.
        owner.onLoadResult(autoShow, request, false)
    }

    override fun onNativeAdLoadFailed(adUnitId: String, error: MaxError) {
        // Clearing the ad makes isReadyToShow() false, so a later load starts a fresh request.
        owner.loadedAd = null
        owner.prebidHolder.updateStatus(AdEvent.FAILED)
        owner.onLoadTimeout(request)
    }

    override fun onNativeAdClicked(ad: MaxAd) {
        owner.reportMetrics(AdEvent2.Requests, null)
    }
}
