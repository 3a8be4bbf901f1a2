package mintegral

import android.content.Context
import android.widget.FrameLayout
import com.mbridge.msdk.out.BannerSize
import com.mbridge.msdk.out.MBBannerView
import app.ads.config.AdEvent2
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.interfaces.InitAdListener
import io.weldero.mobile.ads.model.ErrorCode

/**
 * Runs after Mintegral init finishes. It creates, sizes and loads the banner view.
 */
internal class BannerLoadCallback(
    val context: Context,
    val height: Int,
    val bannerAd: MintegralBannerAd,
    val request: AdRequest,
    val showOnLoad: Boolean,
) : InitAdListener {
    override fun onDone() {
        // The banner is as wide as the display and as tall as the height picked in loadBanner. For
        // example, 1080 px by 150 px for a 50 dp banner at density 3.0.
        val size = BannerSize(5, context.resources.displayMetrics.widthPixels, height)
        bannerAd.bannerView = MBBannerView(context)
        bannerAd.bannerView?.also {
            // The view fills its container's width.
            it.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, size.height)
            it.init(size, bannerAd.credentials.firstPart, bannerAd.credentials.secondPart)
            it.setBannerAdListener(BannerAdCallback(request, bannerAd, showOnLoad))
            it.load()
        }
        // One request event is reported for each banner load that gets started.
        bannerAd.reportMetrics(AdEvent2.PA_Loaded, null)
    }

    /**
     * A network init failure ends this banner load, so the shared in-progress flag is cleared, and
     * is reported as a load timeout.
     */
    override fun onError(code: ErrorCode) {
        MintegralBannerAd.loadInProgress.set(false)
        bannerAd.onLoadTimeout(request)
    }
}
