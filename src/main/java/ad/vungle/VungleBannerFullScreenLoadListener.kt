/*
 * Receives the result of Vungle network init for a full-screen banner load. An init error is
 * reported to the owner as a load timeout. Success builds an MREC VungleBannerView for the owner's
 * adCode, attaches a VungleBannerFullScreenListener, starts loading, records PA_Loaded and stores
 * the view on the owner.
 */
package ad.vungle

import android.content.Context
import app.ads.config.AdEvent2
import com.vungle.ads.VungleAdSize
import com.vungle.ads.VungleBannerView
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.interfaces.InitAdListener
import io.weldero.mobile.ads.model.ErrorCode

internal class VungleBannerFullScreenLoadListener(
    private val owner: VungleBannerFullScreenAd,
    private val context: Context,
    private val request: AdRequest,
    private val showOnLoad: Boolean
) : InitAdListener {
    override fun onError(code: ErrorCode) {
        owner.onLoadTimeout(request)
    }

    override fun onDone() {
        // The size is fixed to MREC here whatever the request asks for.
        val adSize = VungleAdSize.MREC
        val adView = VungleBannerView(context, owner.adCode, adSize)

        adView.adListener = VungleBannerFullScreenListener(owner, request, showOnLoad)
        adView.load()
        owner.reportMetrics(AdEvent2.PA_Loaded, null)
        // VungleBannerFullScreenAd.show launches only once this field is non-null.
        owner.bannerView = adView
    }
}
