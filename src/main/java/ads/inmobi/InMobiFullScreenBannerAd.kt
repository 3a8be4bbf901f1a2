/*
 * Shows an InMobi banner as a full-screen ad instead of inside a host view. load checks the
 * numeric adCode and frequency, then starts BannerLoadCoroutine, which initialises the network
 * before loading continues in a listener. show hands the banner to FullScreenAdLauncher together
 * with a BannerAdShowListener. The banner field links the two steps: isShowAllowed adds banner !=
 * null to the base checks, and release destroys and clears it.
 */
package ads.inmobi

import ads.mraid.AdHelper.getTag

import ads.core.FrequencyAd
import ads.internal.WeldeRoAdUtils
import ads.mraid.AdHelper
import ads.mraid.FullScreenAdLauncher
import com.inmobi.ads.InMobiBanner
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.base.BannerAdRequest
import io.weldero.mobile.ads.model.ErrorCode
import kotlinx.coroutines.launch

internal class InMobiFullScreenBannerAd(

    id: String,
    adCode: String,
    appKeyId: String,
    viewTime: Long,
    deploymentId: Long,
    paidId: Long,
    val timeoutMillis: Long

) : FrequencyAd(id, adCode, appKeyId, viewTime, deploymentId, paidId) {

    var banner: InMobiBanner? = null

    override fun show(request: AdRequest) {
        adShowedListener = request.adShowedListener
        if (isShowAllowed() && loaded) {
            val context = request.context
            // isShowAllowed has already required a non-null banner, so this block normally runs;
            // the frequency listener below is notified either way.
            banner?.let { banner ->
                FullScreenAdLauncher
                    .launch(context, banner, BannerAdShowListener(this, request, context))
            }
            frequencyListener?.onResult(null, false)
        } else
            notifyShowError(adShowedListener, if (isFrequencyAllowed()) ErrorCode.SHOW_ERROR
            else ErrorCode.REJECT_BY_FREQUENCY)
    }

    override fun load(request: AdRequest, showOnLoad: Boolean) {
        val adId = adCode.toLongOrNull()
        if (adId != null) {
            if (isFrequencyAllowed()) {
                // Requests already tagged Full end in onLoadTimeout instead of starting a load.
                if (request.getTag() == BannerAdRequest.AdTag.Full) {
                    onLoadTimeout(request)
                    return
                }
                val context = request.context
                WeldeRoAdUtils.scope.launch {
                    BannerLoadCoroutine(context, this@InMobiFullScreenBannerAd, adId,
                        request, showOnLoad)
                }
            } else
                handleRejected(request, true)
        } else
            onLoadTimeout(request)
    }

    override fun isShowAllowed(): Boolean {
        return banner != null && super.isShowAllowed()
    }

    override fun isReadyToShow(): Boolean {
        throw NullPointerException()
    }

    override fun release() {
        super.release()
        banner?.destroy()
        banner = null
    }

    override fun getPartnerName(): String {
        return AdHelper.md5("InMobiBannerFullScreen")
    }
}
