/*
 * Starts a rewarded load once SDK initialization succeeds. It builds a RewardedAd with a default
 * AdConfig for the adapter's adCode and attaches a VungleRewardedListener carrying the same
 * request and showOnLoad flag. It calls load before the ad is stored in adapter.rewardedAd, then
 * reports PA_Loaded. An init error ends the request through onLoadTimeout.
 */
package ad.vungle

import android.content.Context
import app.ads.config.AdEvent2
import com.vungle.ads.AdConfig
import com.vungle.ads.RewardedAd
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.interfaces.InitAdListener
import io.weldero.mobile.ads.model.ErrorCode

internal class VungleRewardedInitListener(
    private val context: Context,
    private val request: AdRequest,
    private val adapter: VungleRewardedAd,
    private val showOnLoad: Boolean,
) : InitAdListener {

    override fun onDone() {
        adapter.rewardedAd = RewardedAd(context, adapter.adCode, AdConfig()).also {
            it.setAdListener(VungleRewardedListener(context, request, adapter, showOnLoad))
            it.load()
        }
        adapter.reportMetrics(AdEvent2.PA_Loaded, null)
    }

    override fun onError(code: ErrorCode) {
        adapter.onLoadTimeout(request)
    }

}
