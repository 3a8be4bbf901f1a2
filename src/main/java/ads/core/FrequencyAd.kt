/*
 * Show gating for frequency-capped ads. An ad is ready when loaded and fresh under both
 * refreshTimeout and a one-hour window. It may show when the frequency rule allows it and no
 * frequency ad is showing. showing is a single static flag shared by every FrequencyAd and also
 * read by PlainAd and TimedAd.
 */
package ads.core

import ads.internal.WeldeRoAdUtils
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.base.BaseAd

abstract class FrequencyAd(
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
        return isFresh(refreshTimeout) && loaded && isFreshWithinHours(1)
    }

    open fun isShowAllowed(): Boolean {
        return isFrequencyAllowed() && !showing && isFresh(refreshTimeout) && isFreshWithinHours(1)
    }

    final override fun onAdShown(request: AdRequest) {
        super.onAdShown(request)
        showing = true
        // The new listener replaces frequencyRule and is registered globally.
        FrequencyAdLoadListener(this@FrequencyAd,request).let {
            frequencyRule = it
            WeldeRoAdUtils.addAdListener(it)
        }
    }

    override fun onLoadTimeout(request: AdRequest) {
        // Clears the shared flag before the base handling runs.
        showing = false
        super.onLoadTimeout(request)
    }

    companion object {
        @JvmField
        var showing = false
    }
}
