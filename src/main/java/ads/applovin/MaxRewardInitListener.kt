/*
 * Finishes a MAX rewarded load after network setup. onDone gets the MaxRewardedAd for the slot's
 * adCode, attaches a MaxRewardListener and a revenue listener, and stores the ad in maxAd before
 * any load starts. It then loads through a Prebid bridge when Prebid applies, otherwise directly.
 * A setup error is reported as a load timeout.
 */
package ads.applovin

import android.content.Context
import app.ads.config.AdEvent2
import app.ads.config.Revenue
import com.applovin.mediation.MaxAd
import com.applovin.mediation.ads.MaxRewardedAd
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.interfaces.InitAdListener
import io.weldero.mobile.ads.model.ErrorCode
import org.prebid.mobile.api.mediation.MediationRewardedVideoAdUnit

class MaxRewardInitListener(
    private val context: Context, private val rewardedAd: MaxRewardAd,
    private val request: AdRequest, private val loadOnly: Boolean
) : InitAdListener {
    override fun onDone() {
        // The listener is attached before the instance is stored, so callbacks from the load below
        // reach MaxRewardListener.
        MaxRewardedAd.getInstance(rewardedAd.adCode, context).also {
            it.setListener(MaxRewardListener(context, rewardedAd, request, loadOnly))
            rewardedAd.maxAd = it
            // Each revenue callback is reported as an EstEarning metric in USD.
            rewardedAd.maxAd?.setRevenueListener { impressionData ->
                reportRevenue(rewardedAd, impressionData)
            }
        }
        // partnerSettings serves as the Prebid ad unit id; without it the direct MAX load is used
        // even when isPrebid is true.
        val adUnitId = rewardedAd.config?.partnerSettings
        if (rewardedAd.isPrebid() && adUnitId != null) {
            val bridge = MaxRewardedBridge(rewardedAd, rewardedAd.maxAd)
            val unit = MediationRewardedVideoAdUnit(context, adUnitId, bridge)
            rewardedAd.loadWithDemand(request, unit)
        } else {
            rewardedAd.maxAd?.loadAd()
        }
        // PA_Loaded is reported here only for the direct path.
        if (!rewardedAd.isPrebid()) {
            rewardedAd.reportMetrics(AdEvent2.PA_Loaded, null)
        }
    }

    override fun onError(code: ErrorCode) {
        // Any setup error code is treated the same way, as a load timeout.
        rewardedAd.onLoadTimeout(request)
    }

    companion object {
        private fun reportRevenue(rewardedAd: MaxRewardAd, impressionData: MaxAd) {
            rewardedAd.reportMetrics(
                AdEvent2.EstEarning,
                Revenue(impressionData.revenue, "USD")
            )
        }
    }
}
