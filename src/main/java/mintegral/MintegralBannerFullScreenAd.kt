/*
 * Shows a Mintegral banner sized to the whole display as a full-screen ad. load checks the
 * frequency limits and, if nothing is loaded yet, starts the Mintegral SDK init with
 * BannerInitCallback, which builds bannerView. show then needs the loaded flag, a non-null
 * bannerView and the parent's show checks before it passes the view to FullScreenAdLauncher.
 */
package mintegral

import com.mbridge.msdk.out.MBBannerView
import app.model.AdNetwork
import ads.core.FrequencyAd
import ads.mraid.AdHelper
import ads.mraid.AdSdkInitializer
import ads.mraid.AdUnitKey
import ads.mraid.FullScreenAdLauncher
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.model.ErrorCode

class MintegralBannerFullScreenAd(
    id: String,
    adCode: String,
    appKeyId: String,
    capPerHour: Long,
    cooldownMs: Long,
    minGapMs: Long,
) : FrequencyAd(id, adCode, appKeyId, capPerHour, cooldownMs, minGapMs) {

    companion object {
        fun createCredentials(adUnitId: String): AdUnitKey {
            return AdUnitKey(adUnitId)
        }
    }

    override fun isReadyToShow(): Boolean {
        throw NullPointerException()
    }


    var bannerView: MBBannerView? = null
    /**
     * Built from adCode on first use and then kept for this instance.
     */
    val credentials by lazy { createCredentials(adCode) }

    override fun show(request: AdRequest) {
        this.adShowedListener = request.adShowedListener
        if (!isShowAllowed() || !loaded) {
            notifyShowError(adShowedListener, if (isFrequencyAllowed()) ErrorCode.SHOW_ERROR else ErrorCode.REJECT_BY_FREQUENCY)
        } else {
            val ctx = request.context
            bannerView?.let {
                FullScreenAdLauncher.launch(
                    ctx,
                    it,
                    BannerFullScreenLifecycleListener(this@MintegralBannerFullScreenAd, request, ctx)
                )
            }
            // The frequency listener is told of the show once the launch has been started.
            frequencyListener?.onResult(null, false)
        }
    }


    override fun load(request: AdRequest, autoShow: Boolean) {
        if (!isFrequencyAllowed()) {
            handleRejected(request, false)
            return
        }
        if (!loaded) {
            AdSdkInitializer.initNetwork(
                request.context,
                AdNetwork.MINTEGRAL,
                appKeyId,
                BannerInitCallback(
                    request.context,
                    request,
                    this@MintegralBannerFullScreenAd,
                    autoShow
                )
            )
        } else {
            // An already loaded banner skips the SDK init and completes immediately.
            onLoadCompleted(autoShow, request, true)
        }
    }

    override fun isShowAllowed(): Boolean {
        return bannerView != null && super.isShowAllowed()
    }

    override fun release() {
        super.release()
        // Clearing bannerView makes isShowAllowed fail until a new view is built.
        bannerView = null
    }

    override fun getPartnerName(): String = AdHelper.md5("MintegralBannerFullScreen")
}
