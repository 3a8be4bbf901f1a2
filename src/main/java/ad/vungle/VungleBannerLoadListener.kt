/*
 * Runs after Vungle init for an inline banner load and turns the request into a Vungle ad size. It
 * then creates, loads and stores a VungleBannerView for the owner. Init errors end the load as a
 * timeout.
 */
package ad.vungle

import android.content.Context
import app.ads.config.AdEvent2
import com.vungle.ads.VungleAdSize
import com.vungle.ads.VungleBannerView
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.base.BannerAdRequest
import io.weldero.mobile.ads.base.NativeAdRequest
import io.weldero.mobile.ads.interfaces.InitAdListener
import io.weldero.mobile.ads.model.ErrorCode

internal class VungleBannerLoadListener(
    private val request: AdRequest,
    private val owner: VungleBannerAd,
    private val context: Context,
    private val showOnLoad: Boolean
) : InitAdListener {
    override fun onError(code: ErrorCode) {
        owner.onLoadTimeout(request)
    }

    override fun onDone() {
        // A BannerAdRequest uses its own tag, or Small when that tag is null. A NativeAdRequest
        // maps size types Medium, Big and Full onto the matching tags and anything else to Small,
        // and any other request type is Small.
        val tag = when (request) {
            is BannerAdRequest -> request.tag ?: BannerAdRequest.AdTag.Small
            is NativeAdRequest -> when (request.sizeType) {
                NativeAdRequest.Type.Medium -> BannerAdRequest.AdTag.Medium
                NativeAdRequest.Type.Big -> BannerAdRequest.AdTag.Big
                NativeAdRequest.Type.Full -> BannerAdRequest.AdTag.Full
                else -> BannerAdRequest.AdTag.Small
            }
            else -> BannerAdRequest.AdTag.Small
        }

        // Example: a NativeAdRequest with Type.Big gives tag Big and so BANNER_LEADERBOARD; a Full
        // tag, if it got here, would fall to the else branch and get BANNER.
        val adSize = when (tag) {
            BannerAdRequest.AdTag.Small -> VungleAdSize.BANNER
            BannerAdRequest.AdTag.Medium -> VungleAdSize.MREC
            BannerAdRequest.AdTag.Big -> VungleAdSize.BANNER_LEADERBOARD
            else -> VungleAdSize.BANNER
        }

        val adView = VungleBannerView(context, owner.adCode, adSize)
        // The listener reports the load result back to the owner; PA_Loaded below is recorded as
        // soon as loading starts, not when it succeeds.
        adView.adListener = VungleBannerListener(owner, request, showOnLoad)
        adView.load()
        owner.reportMetrics(AdEvent2.PA_Loaded, null)
        // VungleBannerAd.show attaches only the view stored here.
        owner.bannerView = adView
    }
}
