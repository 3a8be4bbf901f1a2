/*
 * Wraps a Mintegral interstitial handler in the frequency-capped ad base. load checks the
 * frequency cap and completes at once if a handler is already ready. Otherwise it asks
 * AdSdkInitializer to start the Mintegral network with an InterstitialInitCallback, which is where
 * interstitialHandler gets set. show can then display the ad only from an Activity context, and
 * release drops the handler so the next load starts over.
 */
package mintegral

import ads.mraid.AdHelper

import ads.core.FrequencyAd
import ads.mraid.AdSdkInitializer
import ads.mraid.AdUnitKey
import android.app.Activity
import app.model.AdNetwork
import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.model.ErrorCode

class MintegralInterstitial(
    id: String,
    adCode: String,
    appKeyId: String,
    refreshTime: Long,
    loadTimeOut: Long,
    frequencyCap: Long
) : FrequencyAd(id, adCode, appKeyId, refreshTime, loadTimeOut, frequencyCap) {
    // Read by InterstitialInitCallback when it creates the handler
    val credentials: AdUnitKey by lazy { createAdUnit(adCode) }
    /**
     * Null until the init callback creates it and again after release; isReadyToShow depends on it
     * being set.
     */
    var interstitialHandler: MBNewInterstitialHandler? = null

    override fun getPartnerName(): String = AdHelper.md5("MintegralInterstitial")

    override fun show(request: AdRequest) {
        val context = request.context
        adShowedListener = request.adShowedListener
        if (!isShowAllowed()) {
            // The error code tells the caller why the show was refused: with the cap still open it
            // is SHOW_ERROR, otherwise REJECT_BY_FREQUENCY.
            notifyShowError(
                adShowedListener,
                if (isFrequencyAllowed()) ErrorCode.SHOW_ERROR else ErrorCode.REJECT_BY_FREQUENCY)
            return
        }
        // A non-Activity context cannot host the interstitial, so that case is reported as a show
        // error.
        if (context is Activity) {
            interstitialHandler?.show()
        } else {
            notifyShowError(adShowedListener, ErrorCode.SHOW_ERROR)
        }
    }

    override fun isReadyToShow(): Boolean = interstitialHandler != null && super.isReadyToShow()

    override fun load(request: AdRequest, showOnLoad: Boolean) {
        if (!isFrequencyAllowed()) {
            handleRejected(request, false)
            return
        }
        if (isReadyToShow()) {
            onLoadCompleted(showOnLoad, request, true)
            return
        }
        val context = request.context
        AdSdkInitializer.initNetwork(
            context,
            AdNetwork.MINTEGRAL,
            appKeyId,
            InterstitialInitCallback(context, request, this, showOnLoad)
        )
    }

    override fun release() {
        super.release()
        interstitialHandler = null
    }

    companion object {
        fun createAdUnit(unitId: String) = AdUnitKey(unitId)
    }
}
