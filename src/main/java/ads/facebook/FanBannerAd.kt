/*
 * Loads a Facebook Audience Network banner for an AdRequest and later attaches it to the request's
 * view, on top of BaseBannerAd. load picks a size from the request tag, shows a shimmer
 * placeholder and passes SDK callbacks to FanBannerListener. show moves the same AdView, kept in
 * bannerView, into the container, and release destroys it.
 */
package ads.facebook

import ads.mraid.AdHelper.getColorCTA
import ads.mraid.AdHelper.getStyle
import ads.mraid.AdHelper.getTag

import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.base.BannerAdRequest
import io.weldero.mobile.ads.base.BaseBannerAd
import io.weldero.mobile.ads.model.ErrorCode
import ads.mraid.AdHelper
import app.ads.config.AdEvent2

class FanBannerAd(
        id: String, adCode: String, appKeyId: String,
        timeOutSec: Long, reloadTimeOutSec: Long, loadingTimeOutSec: Long
) : BaseBannerAd(id, adCode, appKeyId, timeOutSec, reloadTimeOutSec, loadingTimeOutSec) {
    override fun getPartnerName(): String {
        // The partner name is a fixed label passed through AdHelper.md5, not the label itself.
        return AdHelper.md5("FanBanner")
    }

    private var bannerView: AdView? = null

    override fun show(adRequest: AdRequest) {
        val container = adRequest.view
        adShowedListener = adRequest.adShowedListener
        // Showing needs a finished load, a banner created by load and a frequency check that still
        // allows display.
        if (loaded && bannerView != null && isFrequencyAllowed()) {
            // Clearing the container drops the shimmer placeholder or an earlier banner before the
            // new one is added.
            container?.removeAllViews()
            container?.let { view ->
                bannerView?.let { adView ->
                    view.addView(adView)
                    addDebugLabel(adRequest.context, view)
                    onAdShown(adRequest)
                } ?: run {
                    notifyShowError(adShowedListener, ErrorCode.SHOW_ERROR)
                }
            } ?: run {
                adShowedListener?.onError(ErrorCode.NO_VIEW_TO_ATTACH)
            }
            // The frequency listener is notified after every attempt that passed the checks, even
            // when no container existed to attach to.
            frequencyListener?.onResult(null, false)
        } else {
            notifyShowError(adShowedListener, if (isFrequencyAllowed()) ErrorCode.SHOW_ERROR else ErrorCode.REJECT_BY_FREQUENCY)
        }
        // Scheduling runs whenever a container exists, whether or not showing succeeded.
        container?.let {
            scheduleOnView(it, adRequest)
        }
    }

    override fun load(request: AdRequest, preload: Boolean) {
        if (isFrequencyAllowed()) {
            if (request.getTag() == BannerAdRequest.AdTag.Full) {
                // A Full tag request ends here as a load timeout instead of loading a banner.
                return onLoadTimeout(request)
            }
            val container = request.view
            val context = request.context
            // An already loaded banner is reported as completed without another SDK request.
            if (loaded) {
                onLoadCompleted(preload, request, false)
            } else {
                container?.let {
                    showShimmer(
                            context, viewLayout = container,
                            shimmerColor = request.getColorCTA(),
                            shimmerBackground = request.getStyle(),
                            tag = request.getTag()
                    )
                }
                // Medium maps to a 90-high banner, and any other tag that reaches this point gets
                // the 50-high banner.
                val banner = AdView(
                        context, this.adCode, when (request.getTag()) {
                    BannerAdRequest.AdTag.Medium -> AdSize.BANNER_HEIGHT_90
                    BannerAdRequest.AdTag.Full -> AdSize.RECTANGLE_HEIGHT_250
                    else -> AdSize.BANNER_HEIGHT_50
                }
                )
                bannerView = banner
                banner.loadAd(banner.buildLoadAdConfig()
                        .withAdListener(FanBannerListener(banner, this, request, preload))
                        .build())
                reportMetrics(AdEvent2.PA_Loaded, null)
            }
        } else {
            handleRejected(request, true)
        }
    }

    override fun release() {
        super.release()
        bannerView?.let {
            it.destroy()
        }
        // Clearing the field makes later show calls report an error until load runs again.
        bannerView = null
    }

}
