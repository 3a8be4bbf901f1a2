/*
 * Show gating for ads that never set the shared showing flag. Ready means loaded and fresh within
 * one hour and within refreshTimeout. Showing is allowed only while no FrequencyAd is showing.
 * After each show, a PlainAdLoadListener becomes the frequency rule and is registered.
 */
package ads.core

import ads.internal.WeldeRoAdUtils
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.base.BaseAd

abstract class PlainAd(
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
        return loaded && isFreshWithinHours(1) && isFresh(refreshTimeout)
    }

    open fun isShowAllowed(): Boolean {
        return isFrequencyAllowed() && !FrequencyAd.showing && isFresh(refreshTimeout) && isFreshWithinHours(1)
    }

    override fun onAdShown(request: AdRequest) {
        super.onAdShown(request)
        PlainAdLoadListener(this@PlainAd,request).let {
            frequencyRule = it
            WeldeRoAdUtils.addAdListener(it)
        }
    }
}
