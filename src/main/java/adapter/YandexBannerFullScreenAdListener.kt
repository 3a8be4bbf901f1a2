/*
 * Relays Yandex banner callbacks for the full-screen variant to its YandexBannerFullScreenAd. A
 * load success calls onLoadResult with true as the third argument, where the inline banner
 * listener passes false. A load failure clears bannerView and ends through onLoadTimeout, and a
 * click is reported as the Requests metric.
 */
package adapter

import com.yandex.mobile.ads.banner.BannerAdEventListener
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import app.ads.config.AdEvent2
import io.weldero.mobile.ads.base.AdRequest

class YandexBannerFullScreenAdListener(private val owner: YandexBannerFullScreenAd, private val request: AdRequest,
                                        private val showAfterLoad: Boolean) : BannerAdEventListener {
    override fun onAdLoaded() = owner.onLoadResult(showAfterLoad, request, true)

    override fun onAdFailedToLoad(error: AdRequestError) {
        owner.bannerView = null
        owner.onLoadTimeout(request)
    }

    override fun onAdClicked() = owner.reportMetrics(AdEvent2.Requests, null)

    override fun onLeftApplication() = Unit

    override fun onReturnedToApplication() = Unit

    override fun onImpression(impressionData: ImpressionData?) = Unit

}
