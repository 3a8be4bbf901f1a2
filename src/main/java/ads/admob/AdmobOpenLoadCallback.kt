/*
 * Receives the AppOpenAd load result, stores it on the owner, and reports paid events as estimated
 * earnings.
 */
package ads.admob

import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd

import io.weldero.mobile.ads.base.AdRequest

import ads.mraid.AdLogger
import app.ads.config.AdEvent2
import app.ads.config.Revenue

class AdmobOpenLoadCallback(
    private val owner: AdmobOpen,
    private val request: AdRequest,
    private val showAfterLoad: Boolean
) : AppOpenAd.AppOpenAdLoadCallback() {

    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        super.onAdFailedToLoad(loadAdError)
        owner.appOpenAd = null
        // A load failure is reported through the timeout path, and the stale ad is cleared.
        owner.onLoadTimeout(request)
    }

    override fun onAdLoaded(ad: AppOpenAd) {
        super.onAdLoaded(ad)
        owner.appOpenAd = ad
        ad.setOnPaidEventListener { adValue -> reportAdValue(owner, adValue) }
        // showAfterLoad decides whether the owner shows the ad right after storing it.
        owner.onLoadResult(showAfterLoad, request, true)
    }

    companion object {
        private fun reportAdValue(owner: AdmobOpen, adValue: AdValue) {
            // valueMicros is in millionths of the currency unit: 250_000 becomes 0.25.
            val revenue = adValue.valueMicros.toDouble() / 1_000_000.0
            AdLogger.logDebug("adValue open: $revenue")

            val eventRevenue = Revenue(revenue, adValue.currencyCode)
            owner.reportMetrics(AdEvent2.EstEarning, eventRevenue)
        }
    }
}
