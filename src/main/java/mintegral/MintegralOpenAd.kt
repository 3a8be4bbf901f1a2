/*
 * Runs a Mintegral splash ad on top of TimedAd's timing and frequency checks. load reuses a ready
 * splashHandler or asks AdSdkInitializer to initialise Mintegral, after which
 * MintegralSplashInitListener builds the handler from settingsLazy and preloads it. show attaches
 * a SplashShowListener and displays through that handler, so it needs an earlier load on an
 * Activity context. splashHandler is shared with the init listener and cleared by release.
 */
package mintegral

import android.app.Activity

import com.mbridge.msdk.out.MBSplashHandler

import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.model.ErrorCode

import ads.core.TimedAd
import ads.mraid.AdHelper
import ads.mraid.AdSdkInitializer
import ads.mraid.AdUnitKey
import app.model.AdNetwork

class MintegralOpenAd(
    id: String,
    adCode: String,
    appKeyId: String,
    timeoutMs: Long,
    periodMs: Long,
    cacheMs: Long
) : TimedAd(id, adCode, appKeyId, timeoutMs, periodMs, cacheMs) {

    /**
     * Built from adCode on first access; the init listener reads its firstPart and secondPart.
     */
    val settingsLazy = lazy { createSettings(adCode) }
    var splashHandler: MBSplashHandler? = null

    companion object {
        @JvmStatic
        fun createSettings(s: String): AdUnitKey = AdUnitKey(s)
    }

    override fun show(request: AdRequest) {
        val context = request.context
        adShowedListener = request.adShowedListener

        // When showing is refused, optionally start a fresh load, then report SHOW_ERROR if
        // frequency still permits, otherwise REJECT_BY_FREQUENCY.
        if (!isShowAllowed()) {
            if (request.isAllowLoadNext) {
                val loadRequest = AdRequest(AdRequest.Builder(request.context))
                // showOnLoad is false here, whatever triggered the original request.
                load(loadRequest, false)
                frequencyListener?.onResult(null, true)
            }
            val error = if (isFrequencyAllowed())
                ErrorCode.SHOW_ERROR
            else
                ErrorCode.REJECT_BY_FREQUENCY
            notifyShowError(adShowedListener, error)
            return
        }

        // The splash handler needs an Activity, so any other context fails the show.
        if (context is Activity) {
            splashHandler?.setSplashShowListener(SplashShowListener(this, request, context))
            splashHandler?.show(context)
        } else {
            notifyShowError(adShowedListener, ErrorCode.SHOW_ERROR)
        }
    }

    override fun load(request: AdRequest, showOnLoad: Boolean) {
        val context = request.context
        if (isFrequencyAllowed()) {
            // Skips re-initialising when a handler exists and the base class still reports it
            // ready.
            if (splashHandler != null && super.isReadyToShow()) {
                onLoadCompleted(showOnLoad, request, true)
                return
            }

            if (context is Activity) {
                val listener = MintegralSplashInitListener(this, context, showOnLoad, request)
                AdSdkInitializer.initNetwork(context, AdNetwork.MINTEGRAL, appKeyId, listener)
            }else{
                // A non-Activity context is handled like a load timeout.
                onLoadTimeout(request)
            }
        } else {
            handleRejected(request, false)
        }
    }

    override fun release() {
        super.release()
        splashHandler = null
    }

    override fun getPartnerName(): String {
        return AdHelper.md5("MintegralOpen")
    }
}
