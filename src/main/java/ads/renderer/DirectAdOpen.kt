/*
 * Serves a full-screen open ad from the supplied AdContent. load builds and inflates an
 * AdRenderer. show passes that renderer to startFullScreenActivity with the Open type, after
 * attaching an OpenAdHideListener. The directAd field is the only state carried from load to show,
 * and release clears it.
 */
package ads.renderer

import ads.mraid.AdHelper

import ads.core.TimedAd
import app.model.AdContent
import io.weldero.mobile.ads.base.AdRequest
import ads.renderer.FullDirectAdLauncher.startFullScreenActivity
import io.weldero.mobile.ads.model.ErrorCode

class DirectAdOpen(
    id: String,
    adCode: String,
    appKeyId: String,
    timeout: Long,
    interval: Long,
    lifetime: Long,
    val config: AdContent?
) : TimedAd(id, adCode, appKeyId, timeout, interval, lifetime) {

    var directAd: AdRenderer? = null

    override fun load(request: AdRequest, allowLoadNext: Boolean) {
        if (isFrequencyAllowed()) {
            // This class does not override isReadyToShow, so readiness is checked here: the base
            // state plus a built renderer. When both hold, load reports completion with true.
            if (super.isReadyToShow() && directAd != null) {
                onLoadCompleted(allowLoadNext, request, true)
            } else {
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
            // The listener is attached before the activity starts, so it holds this ad and the
            // request.
            ad?.hideCallback = OpenAdHideListener(this, request)
            context.startFullScreenActivity(
                ad!!,
                FullScreenAdType.Open,
                getPlacement()
            )
            onAdShown(request)
        } else {
            notifyShowError(adShowedListener, ErrorCode.SHOW_ERROR)
        }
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
        return AdHelper.md5("DirectAdOpen")
    }

}
