/*
 * Turns a finished Unity network init into a banner load. It maps the request to a size tag, picks
 * a banner height for that tag and builds a BannerView as wide as the screen in dp. It then stores
 * the view on the UnityBannerAd, attaches a UnityBannerListener and starts loading. An init error,
 * or a tag with no height, ends the load through onLoadTimeout.
 */
package adapter.unity

import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics
import android.view.Display
import app.ads.config.AdEvent2
import com.unity3d.services.banners.BannerView
import com.unity3d.services.banners.UnityBannerSize
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.base.BannerAdRequest
import io.weldero.mobile.ads.base.NativeAdRequest
import io.weldero.mobile.ads.interfaces.InitAdListener
import io.weldero.mobile.ads.model.ErrorCode
import ads.mraid.AdLogger

class UnityBannerInitListener constructor(private val request: AdRequest, private val ad: UnityBannerAd, private val context: Context, private val loadFlag: Boolean) : InitAdListener {
    override fun onDone() {
        // A BannerAdRequest keeps its own tag, or Small when that is null. A NativeAdRequest maps
        // its sizeType, so Medium becomes Medium and an unlisted type becomes Small. Any other
        // request is Small.
        val tag = when (request) {
            is BannerAdRequest -> request.tag ?: BannerAdRequest.AdTag.Small
            is NativeAdRequest -> {
                when (request.sizeType) {
                    NativeAdRequest.Type.Medium -> BannerAdRequest.AdTag.Medium
                    NativeAdRequest.Type.Big -> BannerAdRequest.AdTag.Big
                    NativeAdRequest.Type.Full -> BannerAdRequest.AdTag.Full
                    else -> BannerAdRequest.AdTag.Small
                }
            }
            else -> BannerAdRequest.AdTag.Small
        }
        // Banner height in dp; -1 means the tag has no Unity banner size
        val height = when (tag) {
            BannerAdRequest.AdTag.Medium -> 90
            BannerAdRequest.AdTag.Big -> -1
            else -> 50
        }
        // With logging on, a fixed placement ID is used instead of the ad's configured adCode.
        val adId = if (AdLogger.logEnabled) "Banner_Android" else ad.adCode
        if (height == -1) {
            ad.onLoadTimeout(request)
        } else {
            // The cast relies on UnityBannerAd.load starting init only when the context is an
            // Activity.
            val display: Display = (context as Activity).getWindowManager().getDefaultDisplay()
            val outMetrics = DisplayMetrics()
            display.getMetrics(outMetrics)
            // Width in dp is pixels divided by density, truncated; for example, 1080 px at density
            // 2.75 gives 392 dp.
            val widthInDP: Int = (outMetrics.widthPixels / outMetrics.density).toInt()
            ad.bannerView = BannerView(context, adId, UnityBannerSize(widthInDP, height))
            ad.bannerView?.listener = UnityBannerListener(ad, loadFlag, request)
            ad.bannerView?.load()
            // PA_Loaded is reported when the load starts, before the banner's load callback
            // arrives.
            ad.reportMetrics(AdEvent2.PA_Loaded, null)
        }
    }

    override fun onError(code: ErrorCode) {
        ad.onLoadTimeout(request)
    }
}
