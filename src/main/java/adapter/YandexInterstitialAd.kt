/*
 * Adapts a Yandex InterstitialAd to FrequencyAd. load reuses an already ready ad or creates an
 * InterstitialAdLoader whose YandexInterstitialLoadListener stores the loaded ad into
 * interstitialAd. show then attaches a YandexInterstitialEventListener and displays the ad from an
 * Activity. The listeners clear interstitialAd after a dismissal or a failed show, so the next
 * load fetches a fresh ad.
 */
package adapter

import ads.mraid.AdHelper

import android.app.Activity
import com.yandex.mobile.ads.common.AdRequestConfiguration
import com.yandex.mobile.ads.interstitial.InterstitialAd
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader
import app.ads.config.AdEvent2
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.model.ErrorCode
import ads.core.FrequencyAd

class YandexInterstitialAd(id: String, adCode: String, appKeyId: String, adTimeout: Long,
                           adInterval: Long, adTodayLimit: Long) : FrequencyAd(id, adCode, appKeyId, adTimeout, adInterval, adTodayLimit)  {

    internal var interstitialAd: InterstitialAd? = null

    override fun show(request: AdRequest) {
        val ctx = request.context
        adShowedListener = request.adShowedListener
        if (!isShowAllowed()) {
            notifyShowError(adShowedListener, if (isFrequencyAllowed()) ErrorCode.SHOW_ERROR else ErrorCode.REJECT_BY_FREQUENCY)
            return
        }
        // Showing goes through the Activity overload of show; any other context type ends in
        // SHOW_ERROR.
        if (ctx is Activity) {
            // The event listener is bound at each show so its callbacks report against this
            // request.
            interstitialAd?.setAdEventListener(YandexInterstitialEventListener(this, request, ctx))
            interstitialAd?.show(ctx)
        } else {
            notifyShowError(adShowedListener, ErrorCode.SHOW_ERROR)
        }
    }

    /**
     * Readiness requires a stored ad in addition to the base class rule.
     */
    override fun isReadyToShow() = interstitialAd != null && super.isReadyToShow()

    override fun load(request: AdRequest, showOnLoad: Boolean) {
        if (isFrequencyAllowed()) {
            if (isReadyToShow()) {
                onLoadCompleted(showOnLoad, request, true)
            } else {
                val ctx = request.context
                // A new loader is created for each load that an already ready ad does not satisfy.
                val interstitialAdLoader = InterstitialAdLoader(ctx)
                interstitialAdLoader.setAdLoadListener(YandexInterstitialLoadListener(this, showOnLoad, request))
                interstitialAdLoader.loadAd(AdRequestConfiguration.Builder(adCode).build())
                reportMetrics(AdEvent2.PA_Loaded, null)
            }
        } else {
            handleRejected(request, false)
        }
    }

    override fun release() {
        super.release()
        interstitialAd = null
    }

    override fun getPartnerName() = AdHelper.md5("YandexInterstitial")
}
