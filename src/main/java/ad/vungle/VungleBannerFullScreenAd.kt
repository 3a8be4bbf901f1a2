/*
 * Loads an MREC-sized Vungle banner and presents it full screen through FullScreenAdLauncher. load
 * rejects on frequency, starts network init with VungleBannerFullScreenLoadListener when nothing
 * is loaded, and otherwise completes at once from the existing state. show needs isShowAllowed,
 * which adds a non-null bannerView to the base check, plus the loaded flag. It then hands the view
 * to the launcher with a BannerAdCallback.
 */
package ad.vungle

import app.model.AdNetwork
import com.vungle.ads.VungleBannerView
import ads.core.FrequencyAd
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.model.ErrorCode
import ads.mraid.AdHelper
import ads.mraid.AdSdkInitializer
import ads.mraid.FullScreenAdLauncher

internal class VungleBannerFullScreenAd(
    id: String, adCode: String, appKeyId: String, showTime: Long, showAttempt: Long, loadTimeout: Long
) : FrequencyAd(id, adCode, appKeyId, showTime, showAttempt, loadTimeout) {
    var bannerView: VungleBannerView? = null

    override fun getPartnerName(): String = AdHelper.md5("VungleBannerFullScreen")

    override fun isReadyToShow(): Boolean = throw  NullPointerException()

    override fun isShowAllowed(): Boolean = bannerView != null && super.isShowAllowed()

    override fun load(request: AdRequest, showOnLoad: Boolean) {
        if (!isFrequencyAllowed()) {
            handleRejected(request, false)
        } else if (!loaded) {
            val context = request.context
            AdSdkInitializer.initNetwork(context, AdNetwork.VUNGLE, appKeyId,
                VungleBannerFullScreenLoadListener(this, context, request, showOnLoad))
        } else {
            // Already loaded: the held banner is reused and no new SDK request is made.
            onLoadCompleted(showOnLoad, request, true)
        }
    }

    override fun show(request: AdRequest) {
        adShowedListener = request.adShowedListener
        if (isShowAllowed() && loaded) {
            val appContext = request.context
            bannerView?.let {
                FullScreenAdLauncher.launch(
                    appContext, it, BannerAdCallback(this, request, appContext)
                )
            }
            // Reached whenever the checks pass, even if bannerView became null and nothing was
            // launched.
            frequencyListener?.onResult(null, false)
        } else {
            // Frequency rejection is reported before the generic show error.
            val errorCode = if (!isFrequencyAllowed()) {
                ErrorCode.REJECT_BY_FREQUENCY
            } else {
                ErrorCode.SHOW_ERROR
            }
            notifyShowError(adShowedListener, errorCode)
        }
    }

    override fun release() {
        super.release()
        bannerView = null
    }
}
