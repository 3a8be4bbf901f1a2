/*
 * Relays AdMob AdListener events for AdmobNativeAd: a load reports its result with the showOnLoad
 * flag given at construction, a click becomes a Requests metric, and closing releases the ad. Each
 * override calls super before acting.
 */
package ads.admob

import app.ads.config.AdEvent2
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import io.weldero.mobile.ads.base.AdRequest
import org.prebid.mobile.eventhandlers.AdEvent

/**
 * Same load handling as AdmobAdListener, but for the inline AdmobNativeAd, with status recorded
 * in prebidHelper.
 */
class AdmobNativeAdListener(
    private val owner: AdmobNativeAd,
    private val adRequest: AdRequest,
    private val showOnLoad: Boolean
) : AdListener() {
    override fun onAdClicked() {
        super.onAdClicked()
        owner.reportMetrics(AdEvent2.Requests, null)
    }

    /**
     * A load failure marks the bidder FAILED, then follows the same path as a load timeout.
     */
    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        super.onAdFailedToLoad(loadAdError)
        owner.prebidHelper.updateStatus(AdEvent.FAILED)
        owner.onLoadTimeout(adRequest)
    }

    override fun onAdLoaded() {
        super.onAdLoaded()
        // The last argument is always false for native loads.
        owner.onLoadResult(showOnLoad, adRequest, false)
    }

    override fun onAdClosed() {
        super.onAdClosed()
        // Closing releases the native ad.
        owner.release()
    }
}
