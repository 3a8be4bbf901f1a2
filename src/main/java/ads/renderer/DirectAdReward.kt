/*
 * Serves a full-screen rewarded ad from the supplied AdContent. load builds and inflates an
 * AdRenderer into directAd. show launches it through startFullScreenActivity with the Rewarded
 * type and a RewardAdHideListener. isReadyToShow requires directAd, so a second load while the ad
 * is ready only reports completion. release clears directAd.
 */
package ads.renderer

import ads.mraid.AdHelper

import ads.core.PlainAd
import app.model.AdContent
import io.weldero.mobile.ads.base.AdRequest
import ads.renderer.FullDirectAdLauncher.startFullScreenActivity
import io.weldero.mobile.ads.model.ErrorCode

class DirectAdReward(
    id: String,
    adCode: String,
    appKeyId: String,
    timeout: Long,
    interval: Long,
    lifetime: Long,
    val config: AdContent?
) : PlainAd(id, adCode, appKeyId, timeout, interval, lifetime) {

    var directAd: AdRenderer? = null

    override fun load(request: AdRequest, allowLoadNext: Boolean) {
        if (isFrequencyAllowed()) {
            // When the ad is not ready, a new renderer is built. When it is ready, load reports
            // completion with true.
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
            // The hide listener is set on the renderer before launch, carrying this ad and the
            // request.
            ad?.hideCallback = RewardAdHideListener(this, request)
            context.startFullScreenActivity(ad!!, FullScreenAdType.Rewarded, getPlacement())
            onAdShown(request)
        } else {
            notifyShowError(adShowedListener, ErrorCode.SHOW_ERROR)
        }
    }

    override fun isReadyToShow(): Boolean {
        // The base readiness alone is not enough; a renderer must exist too.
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
        return AdHelper.md5("DirectAdReward")
    }

}
