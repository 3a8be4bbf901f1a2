/*
 * Forwards Yandex banner SDK callbacks to its YandexBannerAd. A successful load goes to
 * onLoadResult with the request and show flag captured at construction. A failed load clears the
 * owner's bannerView, so show rejects it, and ends through onLoadTimeout. A click is reported as
 * the Requests metric.
 */
package adapter

import com.yandex.mobile.ads.banner.BannerAdEventListener
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import app.ads.config.AdEvent2
import io.weldero.mobile.ads.base.AdRequest

class YandexBannerAdListener(private val owner: YandexBannerAd, private val request: AdRequest,
                             private val showAfterLoad: Boolean) : BannerAdEventListener {
    override fun onAdLoaded() = owner.onLoadResult(showAfterLoad, request, false)

    override fun onAdFailedToLoad(error: AdRequestError) {
        owner.bannerView = null
        owner.onLoadTimeout(request)
    }

    override fun onAdClicked() = owner.reportMetrics(AdEvent2.Requests, null)

    override fun onLeftApplication() = Unit

    override fun onReturnedToApplication() = Unit

    override fun onImpression(impressionData: ImpressionData?) = Unit

}
