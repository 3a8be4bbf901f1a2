/*
 * Once the Mintegral SDK init finishes, creates and starts loading the banner view used by
 * MintegralBannerFullScreenAd. The banner is sized to the whole display width and height, uses the
 * ad unit credentials and allows a close button. Its load results go to BannerStopListener, and a
 * failed init is reported as a load timeout.
 */
package mintegral

import android.content.Context
import android.widget.FrameLayout
import com.mbridge.msdk.out.BannerSize
import com.mbridge.msdk.out.MBBannerView
import app.ads.config.AdEvent2
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.interfaces.InitAdListener
import io.weldero.mobile.ads.model.ErrorCode

internal class BannerInitCallback(
    val context: Context,
    val request: AdRequest,
    val bannerAd: MintegralBannerFullScreenAd,
    val showOnLoad: Boolean,
) : InitAdListener {
    override fun onDone() {
        bannerAd.bannerView = MBBannerView(context)
        bannerAd.bannerView?.also {
            it.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            it.init(
                BannerSize(5, context.resources.displayMetrics.widthPixels, context.resources.displayMetrics.heightPixels),
                bannerAd.credentials.firstPart,
                bannerAd.credentials.secondPart
            )
            it.setAllowShowCloseBtn(true)
            it.load()
            it.setBannerAdListener(BannerStopListener(context, request, bannerAd, showOnLoad))
        }
        // PA_Loaded is reported as soon as the load has been started, before any load result
        // arrives.
        bannerAd.reportMetrics(AdEvent2.PA_Loaded, null)
    }

    override fun onError(code: ErrorCode) {
        bannerAd.onLoadTimeout(request)
    }
}
