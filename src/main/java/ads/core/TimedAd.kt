/*
 * Gating like PlainAd's, but with a four-hour freshness window that both readiness and permission
 * to show use. onAdShown is final: after the base handling, it makes a TimedAdLoadListener the
 * frequency rule and registers it.
 */
package ads.core

import ads.internal.WeldeRoAdUtils
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.base.BaseAd

abstract class TimedAd(
    id: String,
    adCode: String,
    appKeyId: String,
    refreshTimeout: Long,
    impressionLimit: Long,
    impressionInterval: Long
) : BaseAd(
    id,
    adCode,
    appKeyId,
    refreshTimeout,
    impressionLimit,
    impressionInterval
) {
    open fun isReadyToShow(): Boolean {
        return  loaded && isFresh(refreshTimeout) && isFreshWithinHours(4)
    }

    final override fun onAdShown(request: AdRequest) {
        super.onAdShown(request)
        TimedAdLoadListener(this,request).let {
            frequencyRule = it
            WeldeRoAdUtils.addAdListener(it)
        }
    }

    fun isShowAllowed(): Boolean {
        return isFrequencyAllowed() && !FrequencyAd.showing && isFresh(refreshTimeout) && isFreshWithinHours(4)
    }
}
