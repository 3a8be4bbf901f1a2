/*
 * Loads and shows a Facebook Audience Network interstitial on the FrequencyAd lifecycle. load
 * creates an InterstitialAd whose callbacks go to FanInterstitialListener, which reports loading,
 * display and dismissal back to this class. show only calls the SDK's show, and release destroys
 * the object and clears the field.
 */
package ads.facebook

import com.facebook.ads.InterstitialAd
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.model.ErrorCode
import ads.core.FrequencyAd
import ads.mraid.AdHelper
import app.ads.config.AdEvent2

class FanInterstitialAd(
        id: String, adCode: String, appKeyId: String, timeOutSec: Long,
        reloadTimeOutSec: Long, loadingTimeOutSec: Long
) : FrequencyAd(id, adCode, appKeyId, timeOutSec, reloadTimeOutSec, loadingTimeOutSec) {
    override fun getPartnerName(): String {
        return AdHelper.md5("FanInterstitial")
    }


    private var interstitialAd: InterstitialAd? = null

    override fun show(adRequest: AdRequest) {
        adShowedListener = adRequest.adShowedListener
        // If the allowed check passes but no interstitial exists, the caller gets SHOW_ERROR.
        if (isShowAllowed()) {
            interstitialAd?.let {
                it.show()
            } ?: run {
                notifyShowError(adShowedListener, ErrorCode.SHOW_ERROR)
            }
        } else {
            // The code tells the caller whether the frequency rules caused the refusal.
            notifyShowError(adShowedListener, if (isFrequencyAllowed()) ErrorCode.SHOW_ERROR else ErrorCode.REJECT_BY_FREQUENCY)
        }
    }

    override fun isReadyToShow(): Boolean {
        // Readiness from the base class is not enough on its own, because an interstitial object
        // must also exist.
        return super.isReadyToShow() && interstitialAd != null
    }

    override fun load(request: AdRequest, preload: Boolean) {
        val context = request.context
        if (isFrequencyAllowed()) {
            // A ready interstitial is reported as completed; otherwise a new one replaces the
            // field and starts loading.
            if (isReadyToShow()) {
                onLoadCompleted(preload, request, true)
            } else {
                interstitialAd = InterstitialAd(context, this.adCode)
                interstitialAd?.let { interstitial ->
                    interstitial.loadAd(interstitial
                            .buildLoadAdConfig()
                            .withAdListener(
                                    FanInterstitialListener(this, request, context, preload)
                            )
                            .build())
                    reportMetrics(AdEvent2.PA_Loaded, null)
                }
            }
        } else {
            handleRejected(request, false)
        }
    }

    override fun release() {
        super.release()
        interstitialAd?.let {
            it.destroy()
        }
        interstitialAd = null
    }
}
