/*
 * Receives the RewardedAd load result, stores it on the owner, and updates the owner's reporter
 * with FAILED, APP_EVENT_RECEIVED or LOADED. Paid events are then converted into
 * estimated-earnings metrics.
 */
package ads.admob

import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

import io.weldero.mobile.ads.base.AdRequest

import org.prebid.mobile.eventhandlers.AdEvent

import ads.mraid.AdLogger
import app.ads.config.AdEvent2
import app.ads.config.Revenue

class AdmobRewardedLoadCallback(
    private val owner: AdmobRewardAd,
    private val request: AdRequest,
    private val showAfterLoad: Boolean
) : RewardedAdLoadCallback() {

    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        owner.rewardedAd = null
        owner.reporter.updateStatus(AdEvent.FAILED)
        owner.onLoadTimeout(request)
    }

    override fun onAdLoaded(ad: RewardedAd) {
        owner.rewardedAd = ad
        // A missing adapter name becomes an empty string, so the contains check falls to LOADED.
        val adapter = ad.responseInfo?.mediationAdapterClassName ?:""
        if (adapter.contains("CustomPrebidRewardedAdapter")) {
            owner.reporter.updateStatus(AdEvent.APP_EVENT_RECEIVED)
        } else {
            owner.reporter.updateStatus(AdEvent.LOADED)
        }
        ad.setOnPaidEventListener { adValue ->
            reportAdValue(owner, adValue)
        }
        // The last argument is true only for non-Prebid placements.
        owner.onLoadResult(showAfterLoad, request, !owner.isPrebid())
    }

    companion object {

        private fun reportAdValue(owner: AdmobRewardAd, adValue: AdValue) {
            // valueMicros is in millionths of the currency unit: 2_000_000 becomes 2.0.
            val revenue = adValue.valueMicros.toDouble() / 1_000_000.0
            AdLogger.logDebug("adValue reward: $revenue")

            val eventRevenue = Revenue(revenue, adValue.currencyCode)
            owner.reportMetrics(AdEvent2.EstEarning, eventRevenue)
        }
    }
}
