/*
 * Loads a Yandex banner at a fixed 250 dp height and presents it full screen through
 * FullScreenAdLauncher rather than inside a host view. load first derives a banner tag from either
 * a BannerAdRequest or a NativeAdRequest and sends the Full tag down the timeout path. It then
 * creates the BannerAdView with a YandexBannerFullScreenAdListener and starts loading. That
 * listener either reports the load result or clears bannerView on failure, and show depends on
 * bannerView through isShowAllowed.
 */
package adapter

import ads.mraid.AdHelper

import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager
import com.yandex.mobile.ads.banner.BannerAdSize
import com.yandex.mobile.ads.banner.BannerAdView
import com.yandex.mobile.ads.common.AdRequest as YandexAdRequest
import app.ads.config.AdEvent2
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.base.BannerAdRequest
import io.weldero.mobile.ads.base.NativeAdRequest
import io.weldero.mobile.ads.model.ErrorCode
import ads.core.FrequencyAd
import ads.mraid.FullScreenAdLauncher

class YandexBannerFullScreenAd(id: String,
                               adCode: String,
                               appKeyId: String,
                               adTimeout: Long,
                               adInterval: Long,
                               adTodayLimit: Long) : FrequencyAd(id, adCode, appKeyId, adTimeout, adInterval, adTodayLimit) {

    internal var bannerView: BannerAdView? = null

    override fun show(request: AdRequest) {
        adShowedListener = request.adShowedListener
        // isShowAllowed, overridden below, already demands a non-null bannerView; loaded comes
        // from the base class.
        if (isShowAllowed() && loaded) {
            val ctx = request.context
            bannerView?.let {
                // BannerAdDelegate receives this ad, the request and the context for the
                // full-screen presentation.
                FullScreenAdLauncher.launch(ctx, it, BannerAdDelegate(this, request, ctx))
            }
            frequencyListener?.onResult(null, false)
        } else {
            notifyShowError(adShowedListener, if (isFrequencyAllowed()) ErrorCode.SHOW_ERROR else ErrorCode.REJECT_BY_FREQUENCY)
        }
    }

    override fun load(request: AdRequest, showOnLoad: Boolean) {
        if (isFrequencyAllowed()) {
            // For example, a NativeAdRequest with sizeType Big maps to Big, while a
            // BannerAdRequest with no tag becomes Small, as does any other request type.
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
            // Only Full is turned away; every other tag loads the same 250 dp banner.
            if (tag == BannerAdRequest.AdTag.Full) {
                onLoadTimeout(request)
                return
            }
            val ctx = request.context
            val windowManager = ctx.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val displayMetrics = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(displayMetrics)
            // Width in dp, truncated toward zero: 720 px at density 2.0 gives 360.
            val width = (displayMetrics.widthPixels / displayMetrics.density).toInt()
            val displaySize = BannerAdSize.fixedSize(ctx, width, 250)
            val newBannerView = BannerAdView(ctx).apply {
                setAdSize(displaySize)
                setAdUnitId(adCode)
                setBannerAdEventListener(YandexBannerFullScreenAdListener(this@YandexBannerFullScreenAd, request, showOnLoad))
            }
            // Assigned before loadAd so the listener's failure callback can clear it.
            bannerView = newBannerView
            newBannerView.loadAd(YandexAdRequest.Builder().build())
            reportMetrics(AdEvent2.PA_Loaded, null)
        } else {
            handleRejected(request, true)
        }
    }

    /**
     * Puts the bannerView check in front of the base rule, which is evaluated only when the view
     * exists.
     */
    override fun isShowAllowed() = bannerView != null && super.isShowAllowed()

    override fun isReadyToShow(): Boolean {
        throw NullPointerException()
    }

    override fun release() {
        super.release()
        bannerView?.destroy()
        bannerView = null
    }

    override fun getPartnerName() = AdHelper.md5("YandexBannerFullScreen")
}
