/*
 * Loads and shows an InMobi inline banner inside a view supplied by the caller. load reads adCode
 * as a numeric placement id and checks frequency. It then puts a shimmer placeholder in the target
 * view and hands the load to BannerLoadAction on a coroutine. show attaches the banner through
 * BannerAttachAction, but only when banner is set and loaded is true. Each show call that has a
 * view, successful or not, ends with scheduleOnView.
 */
package ads.inmobi

import ads.mraid.AdHelper.getColorCTA
import ads.mraid.AdHelper.getStyle
import ads.mraid.AdHelper.getTag

import ads.internal.WeldeRoAdUtils
import ads.mraid.AdHelper
import com.inmobi.ads.InMobiBanner
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.base.BannerAdRequest
import io.weldero.mobile.ads.base.BaseBannerAd
import io.weldero.mobile.ads.model.ErrorCode
import kotlinx.coroutines.launch

internal class InMobiBannerAd(

    id: String,
    adCode: String,
    appKeyId: String,
    viewTime: Long,
    deploymentId: Long,
    paidId: Long,
    val timeoutMillis: Long

) : BaseBannerAd(id, adCode, appKeyId, viewTime, deploymentId, paidId) {

    /**
     * This class never assigns the banner; it only destroys and clears it in release, and show
     * refuses to attach while it is null.
     */
    var banner: InMobiBanner? = null

    override fun show(request: AdRequest) {
        val target = request.view
        adShowedListener = request.adShowedListener
        // When all three conditions hold, the frequency listener is notified even if no view was
        // given.
        if (banner != null && isFrequencyAllowed() && loaded) {
            if (target != null) {
                WeldeRoAdUtils.scope.launch {
                    BannerAttachAction(target, this@InMobiBannerAd, request).run()
                }
            } else
                adShowedListener?.onError(ErrorCode.NO_VIEW_TO_ATTACH)
            frequencyListener?.onResult(null, false)
        } else {
            // SHOW_ERROR when frequency still permits a show, so the banner is missing or
            // unloaded; otherwise REJECT_BY_FREQUENCY. The target view is emptied either way.
            notifyShowError(
                adShowedListener, if (isFrequencyAllowed()) ErrorCode.SHOW_ERROR
                else ErrorCode.REJECT_BY_FREQUENCY
            )
            target?.removeAllViews()
        }
        target?.let {
            scheduleOnView(it, request)
        }
    }

    override fun load(request: AdRequest, showOnLoad: Boolean) {
        // A non-numeric adCode such as "abc" gives null and ends in onLoadTimeout before any
        // network call.
        val adId = adCode.toLongOrNull()
        if (adId != null) {
            if (isFrequencyAllowed()) {
                // Requests tagged Full are failed through the timeout path instead of being loaded
                // here.
                if (request.getTag() == BannerAdRequest.AdTag.Full) {
                    onLoadTimeout(request)
                    return
                }
                val context = request.context
                val target = request.view

                if (target != null) {
                    showShimmer(
                        context, target, request.getColorCTA(), request.getStyle(),
                        request.getTag()
                    )
                }

                scope.launch {
                    BannerLoadAction(
                        context,
                        this@InMobiBannerAd,
                        adId,
                        request,
                        target, showOnLoad
                    ).run()
                }
            } else {
                handleRejected(request, true)
            }
        } else
            onLoadTimeout(request)
    }

    override fun release() {
        super.release()
        banner?.destroy()
        banner = null
    }

    override fun getPartnerName(): String {
        return AdHelper.md5("InMobiBanner")
    }
}
