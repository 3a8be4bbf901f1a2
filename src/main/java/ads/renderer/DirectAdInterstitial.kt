/*
 * Serves a full-screen interstitial from the supplied AdContent. load wraps the content in an
 * AdRenderer and inflates it. show gives that renderer to startFullScreenActivity with the
 * Interstitial type and attaches a hide listener. The directAd field links the two calls and is
 * part of isReadyToShow, so show opens nothing useful until load has succeeded. release clears it.
 */
package ads.renderer

import ads.mraid.AdHelper

import ads.core.FrequencyAd
import app.model.AdContent
import io.weldero.mobile.ads.base.AdRequest
import ads.renderer.FullDirectAdLauncher.startFullScreenActivity
import io.weldero.mobile.ads.model.ErrorCode

class DirectAdInterstitial(
    id: String,
    adCode: String,
    appKeyId: String,
    timeout: Long,
    interval: Long,
    lifetime: Long,
    val config: AdContent?
) : FrequencyAd(id, adCode, appKeyId, timeout, interval, lifetime) {

    var directAd: AdRenderer? = null

    override fun load(request: AdRequest, allowLoadNext: Boolean) {
        if (isFrequencyAllowed()) {
            // If the ad is already ready, load only reports completion with true and does not
            // build a second renderer.
            if (!isReadyToShow()) {
                val context = request.context
                if (config == null) {
                    onLoadTimeout(request)
                } else {
                    directAd = AdRenderer(adContent = config).apply {
                        // This assumes config.data is set whenever config is. Test ads are
                        // inflated with noVideo set.
                        inflateAd(context, noVideo = config.data!!.isTestAd)
                    }
                    onLoadResult(allowLoadNext, request, false)
                }
            } else {
                onLoadCompleted(allowLoadNext, request, true)
            }
        } else {
            handleRejected(request, false)
        }
    }

    override fun show(request: AdRequest) {
        adShowedListener = request.adShowedListener
        if (loaded && isShowAllowed()) {
            val context = request.context
            val ad = directAd
            // The hide listener is given this ad and the request before the activity starts.
            ad?.hideCallback = InterstitialAdHideListener(this, request)
            context.startFullScreenActivity(ad!!, FullScreenAdType.Interstitial, getPlacement())
            onAdShown(request)
        } else {
            notifyShowError(adShowedListener, ErrorCode.SHOW_ERROR)
        }
    }

    override fun isReadyToShow(): Boolean {
        // Readiness also requires a built renderer, and load relies on this check to skip
        // rebuilding.
        return super.isReadyToShow() && directAd != null
    }

    override fun isSkipMetrics(): Boolean {
        return config?.data?.isTestAd ?: false
    }

    override fun release() {
        super.release()
        directAd = null
    }

    override fun getPartnerName(): String {
        // The partner name is AdHelper.md5 applied to a fixed string.
        return AdHelper.md5("DirectAdInterstitial")
    }

}
