/*
 * Loads and plays a Vungle InterstitialAd under frequency rules. load rejects on frequency and
 * starts network init with VungleInterstitialLoadListener when isReadyToShow is false; otherwise
 * it completes at once. show reports REJECT_BY_FREQUENCY or SHOW_ERROR when the base show check
 * fails. Otherwise it plays only when the context is an Activity and the SDK says the ad can play.
 * The listener clears interstitialAd on failure, start and end, so show will not play a started ad
 * again.
 */
package ad.vungle

import android.app.Activity
import app.ads.config.AdEvent2
import app.model.AdNetwork
import com.vungle.ads.InterstitialAd
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.model.ErrorCode
import ads.core.FrequencyAd
import ads.mraid.AdHelper
import ads.mraid.AdSdkInitializer

/** Standard Vungle interstitial (InterstitialAd). */
internal class VungleInterstitialAd(
    id: String,
    adCode: String,
    appKeyId: String,
    showTime: Long,
    showAttempt: Long,
    loadTimeout: Long
) : FrequencyAd(id, adCode, appKeyId, showTime, showAttempt, loadTimeout) {

    override fun getPartnerName(): String = AdHelper.md5("VungleInterstitial")
    var interstitialAd: InterstitialAd? = null
    /**
     * True only when an ad object is held and the base readiness check also passes.
     */
    override fun isReadyToShow(): Boolean = interstitialAd != null && super.isReadyToShow()

    override fun show(request: AdRequest) {
        val context = request.context
        adShowedListener = request.adShowedListener

        if (!isShowAllowed()) {
            val errorCode = if (!isFrequencyAllowed()) {
                ErrorCode.REJECT_BY_FREQUENCY
            } else {
                ErrorCode.SHOW_ERROR
            }

            notifyShowError(adShowedListener, errorCode)
        } else {
            // Needs an Activity context and canPlayAd; a null ad makes the comparison false, so
            // SHOW_ERROR is reported even though the gate passed.
            if (context is Activity && interstitialAd?.canPlayAd() == true) {
                interstitialAd?.play()
            } else {
                notifyShowError(adShowedListener, ErrorCode.SHOW_ERROR)
            }
        }
    }

    override fun load(request: AdRequest, showOnLoad: Boolean) {
        if (!isFrequencyAllowed()) {
            handleRejected(request, false)
        } else if (!isReadyToShow()) {
            val context = request.context
            AdSdkInitializer.initNetwork(context, AdNetwork.VUNGLE, appKeyId,
                VungleInterstitialLoadListener(context, request, this, showOnLoad))
            // Recorded right after init is requested, before the init or load result is known.
            reportMetrics(AdEvent2.PA_Loaded, null)
        } else {
            // An ad is already held, so it is reused without a new request.
            onLoadCompleted(showOnLoad, request, true)
        }
    }

    override fun release() {
        super.release()
        interstitialAd = null
    }
}
