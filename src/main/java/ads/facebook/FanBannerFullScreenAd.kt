/*
 * Shows a Facebook Audience Network banner of interstitial size as a full-screen ad, using the
 * FrequencyAd lifecycle. load creates the AdView and passes its callbacks to
 * FanFullScreenBannerListener. show hands that view to FullScreenAdLauncher together with an
 * AdShowEventHandler, and release destroys the view.
 */
package ads.facebook

import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.model.ErrorCode
import ads.core.FrequencyAd
import ads.mraid.FullScreenAdLauncher
import ads.mraid.AdHelper
import app.ads.config.AdEvent2

class FanBannerFullScreenAd(
        id: String, adCode: String, appKeyId: String, timeOutSec: Long, reloadTimeOutSec: Long,
        loadingTimeOutSec: Long
) : FrequencyAd(id, adCode, appKeyId, timeOutSec, reloadTimeOutSec, loadingTimeOutSec) {
    override fun getPartnerName(): String {
        return AdHelper.md5("FanBannerFullScreen")
    }

    private var bannerView: AdView? = null

    override fun show(adRequest: AdRequest) {
        adShowedListener = adRequest.adShowedListener
        // isShowAllowed is overridden below to also require bannerView, so a released or
        // never-loaded ad falls through to the error branch.
        if (isShowAllowed() && loaded) {
            adRequest.context.let { context ->
                bannerView?.let { banner ->
                    FullScreenAdLauncher.launch(context, banner, AdShowEventHandler(this, adRequest, context))
                }
            }
            // Reported as soon as the launch is requested, not when onAdShowed fires.
            frequencyListener?.onResult(null, false)
        } else {
            // The error code separates a frequency refusal from any other reason why showing was
            // not allowed.
            notifyShowError(adShowedListener, if (isFrequencyAllowed()) ErrorCode.SHOW_ERROR else ErrorCode.REJECT_BY_FREQUENCY)
        }
    }

    override fun isShowAllowed(): Boolean {
        return bannerView != null && super.isShowAllowed()
    }

    override fun isReadyToShow(): Boolean {
        throw NullPointerException()
    }

    override fun load(request: AdRequest, preload: Boolean) {
        val context = request.context
        if (isFrequencyAllowed()) {
            if (!loaded) {
                // The banner is created at AdSize.INTERSTITIAL so that it suits the full-screen
                // launcher.
                val banner = AdView(context, this.adCode, AdSize.INTERSTITIAL)
                bannerView = banner
                banner.loadAd(banner.buildLoadAdConfig()
                        .withAdListener(FanFullScreenBannerListener(banner, this, request, preload))
                        .build())
                reportMetrics(AdEvent2.PA_Loaded, null)
            } else {
                // A banner that has already loaded is reported as completed without being
                // reloaded.
                onLoadCompleted(preload, request, true)
            }
        } else {
            handleRejected(request, false)
        }
    }

    override fun release() {
        super.release()
        bannerView?.let {
            it.destroy()
        }
        bannerView = null
    }

}
