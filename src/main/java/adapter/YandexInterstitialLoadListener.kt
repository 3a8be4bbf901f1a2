/*
 * Completes a YandexInterstitialAd load. The ad is stored into owner.interstitialAd before
 * onLoadResult runs, so anything reached from that call sees it. A failure clears the field and
 * ends through onLoadTimeout.
 */
package adapter

import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.interstitial.InterstitialAd
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener
import io.weldero.mobile.ads.base.AdRequest

class YandexInterstitialLoadListener(private val owner: YandexInterstitialAd, private val showAfterLoad: Boolean,
                                     private val request: AdRequest) : InterstitialAdLoadListener {
    override fun onAdLoaded(interstitialAd: InterstitialAd) {
        owner.interstitialAd = interstitialAd
        owner.onLoadResult(showAfterLoad, request, true)
    }

    override fun onAdFailedToLoad(adRequestError: AdRequestError) {
        owner.interstitialAd = null
        owner.onLoadTimeout(request)
    }

}
