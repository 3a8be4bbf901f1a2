/*
 * Forwards a Google ad listener's events for a Prebid native full-screen ad to its
 * PrebidNativeFullScreenAd owner, always with the AdRequest the listener was built for. A failed
 * load is logged with its response info before the owner handles it, and each override calls the
 * base AdListener method first.
 */
package ads.prebid

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import io.weldero.mobile.ads.base.AdRequest
import app.ads.config.AdEvent2
import ads.mraid.AdLogger

/**
 * Maps GAM load and click events onto the owner's reporting.
 */
class GoogleFullScreenAdListener(
    private val owner: PrebidNativeFullScreenAd,
    private val request: AdRequest
) : AdListener() {

    override fun onAdFailedToLoad(adError: LoadAdError) {
        super.onAdFailedToLoad(adError)
        AdLogger.logDebug("onAdFailedToLoad Prebid native : ${adError.responseInfo}")
        // A GAM load failure takes the same path as a Prebid timeout.
        owner.onLoadTimeout(request)
    }

    override fun onAdClicked() {
        super.onAdClicked()
        // Clicks are reported with no revenue attached.
        owner.reportMetrics(AdEvent2.Requests, null)
    }
}
