/*
 * Receives display events for one shown Yandex interstitial and passes them to
 * YandexInterstitialAd. Dismissal and a failed show both clear owner.interstitialAd, which makes
 * isReadyToShow false so the next load requests a new ad. Dismissal ends with onAdClosed and
 * failure with onLoadFailed, while a shown ad also triggers showTestLog with the context.
 */
package adapter

import android.content.Context
import com.yandex.mobile.ads.common.AdError
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener
import app.ads.config.AdEvent2
import io.weldero.mobile.ads.base.AdRequest

class YandexInterstitialEventListener(private val owner: YandexInterstitialAd, private val request: AdRequest, private val context: Context) : InterstitialAdEventListener {
    override fun onAdShown() {
        owner.onAdShown(request)
        owner.showTestLog(context)
    }

    override fun onAdFailedToShow(adError: AdError) {
        owner.interstitialAd = null
        owner.onLoadFailed(request)
    }

    override fun onAdDismissed() {
        owner.interstitialAd = null
        owner.onAdClosed(request)
    }

    override fun onAdClicked() = owner.reportMetrics(AdEvent2.Requests, null)

    override fun onAdImpression(impressionData: ImpressionData?) = Unit

}
