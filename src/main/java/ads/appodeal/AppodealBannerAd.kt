/*
 * Shows an Appodeal banner or MREC inline inside a container view. load sends the Full tag
 * straight to a load timeout, shows a shimmer, chooses MREC for the Big tag and a banner
 * otherwise, and then polls through loadBanner or loadMrec. The loader field both marks that a
 * load is in progress and holds the polling timer; onLoadResult, onLoadTimeout and release cancel
 * and clear it. show attaches bannerView sized by tag, calls Appodeal.show, and then schedules the
 * next cycle with scheduleOnView.
 */
package ads.appodeal

import ads.mraid.AdHelper.getColorCTA
import ads.mraid.AdHelper.getStyle
import ads.mraid.AdHelper.getTag

import ads.mraid.AdHelper
import ads.mraid.CountdownHelper
import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import app.ads.config.AdEvent2
import com.applovin.sdk.AppLovinSdkUtils
import com.appodeal.ads.Appodeal
import com.appodeal.ads.BannerView
import com.appodeal.ads.MrecView
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.base.BannerAdRequest
import io.weldero.mobile.ads.base.BaseBannerAd
import io.weldero.mobile.ads.model.ErrorCode

class AppodealBannerAd(
    id: String, adCode: String, appKeyId: String, refreshTimeout: Long, limitPerDay: Long, timeout: Long,
    val loadTimeout: Long
) : BaseBannerAd(id, adCode, appKeyId, refreshTimeout, limitPerDay, timeout) {
    /**
     * While null, no load is in progress, and the next loadBanner or loadMrec call initializes the
     * SDK and starts polling.
     */
    var loader: CountdownHelper? = null
    /**
     * Filled from the SDK only once isLoaded reports ready; cleared on timeout and release, so
     * show fails until a new load succeeds.
     */
    var bannerView: FrameLayout? = null

    override fun show(request: AdRequest) {
        val bannerContainer = request.view
        adShowedListener = request.adShowedListener
        val ctx = request.context
        if (bannerView != null && isFrequencyAllowed() && loaded) {
            if (bannerContainer != null) {
                // The container is emptied first, so only this banner sits in it.
                bannerContainer.removeAllViews()
                bannerContainer.addView(bannerView)
                val params = bannerView?.layoutParams
                // The width is the full screen width in pixels.
                params?.width = ctx.resources.displayMetrics.widthPixels
                // Heights come from AppLovinSdkUtils.dpToPx: 100 dp for Medium, 250 dp for Big,
                // and 60 dp for every other tag.
                params?.height = when (request.getTag()) {
                    BannerAdRequest.AdTag.Medium -> AppLovinSdkUtils.dpToPx(ctx, 100)
                    BannerAdRequest.AdTag.Big -> AppLovinSdkUtils.dpToPx(ctx, 250)
                    else -> AppLovinSdkUtils.dpToPx(ctx, 60)
                };bannerView?.layoutParams = params
                bannerView?.visibility = View.VISIBLE
                val thisBanner = bannerView
                // MREC is passed for MrecView and BANNER_VIEW for BannerView, as in initialize and
                // isLoaded. Appodeal.show runs only with an Activity.
                if (ctx is Activity) when (thisBanner) {
                    is MrecView -> Appodeal.show(ctx, Appodeal.MREC, adCode)
                    is BannerView -> Appodeal.show(ctx, Appodeal.BANNER_VIEW, adCode)
                };addDebugLabel(ctx, bannerContainer)
                onAdShown(request)
            } else adShowedListener?.onError(ErrorCode.NO_VIEW_TO_ATTACH)
            // The frequency listener hears (null, false) whether or not a container was present.
            frequencyListener?.onResult(null, false)
        } else {
            val code = if (isFrequencyAllowed()) ErrorCode.SHOW_ERROR else ErrorCode.REJECT_BY_FREQUENCY
            notifyShowError(adShowedListener, code)
            // On failure the container is cleared, so no stale banner stays visible.
            bannerContainer?.removeAllViews()
        }
        // The next cycle is scheduled after both success and failure, as long as a container
        // exists.
        if (bannerContainer != null) scheduleOnView(bannerContainer, request)
    }

    override fun load(request: AdRequest, showOnLoad: Boolean) {
        if (isFrequencyAllowed()) {
            // The Full tag is not served by this class and ends at once as a load timeout.
            if (request.getTag() == BannerAdRequest.AdTag.Full) {
                onLoadTimeout(request)
                return
            }
            val ctx = request.context
            request.view?.let {
                showShimmer(
                    ctx, it, request.getColorCTA(), request.getStyle(),
                    request.getTag()
                )
            }
            // 728x90 banners are enabled only for the Medium tag.
            Appodeal.set728x90Banners(request.getTag() == BannerAdRequest.AdTag.Medium)
            reportMetrics(AdEvent2.PA_Loaded, null)
            if (request.getTag() == BannerAdRequest.AdTag.Big) {
                // Callbacks are registered before loading starts, and the MREC or banner set
                // matches the branch taken.
                Appodeal.setMrecCallbacks(AppodealMrecCallbacks(this))
                loadMrec(showOnLoad, ctx, request)
            } else {
                Appodeal.setBannerCallbacks(AppodealBannerCallbacks(this))
                loadBanner(showOnLoad,ctx, request)
            }
        } else handleRejected(request, true)
    }

    override fun onLoadResult(success: Boolean, request: AdRequest, isNormalRequestType: Boolean) {
        // Polling stops before the base class handles the result, so the timer cannot re-enter the
        // load method afterwards.
        loader?.cancel()
        loader = null
        super.onLoadResult(success, request, isNormalRequestType)
    }

    override fun onLoadTimeout(request: AdRequest) {
        bannerView = null
        loader?.cancel()
        loader = null
        super.onLoadTimeout(request)
    }

    override fun release() {
        super.release()
        bannerView = null
        loader?.cancel()
        loader = null
    }

    override fun getPartnerName(): String = AdHelper.md5("AppodealBanner")

    fun loadBanner(showOnLoad: Boolean, ctx: Context, request: AdRequest) {
        // The first call initializes Appodeal and starts a CountdownHelper whose two callbacks
        // both re-enter this method. Later calls take the view when the SDK reports it loaded,
        // time out once the helper has stopped running, and otherwise do nothing until the next
        // callback.
        if (loader == null) {
            Appodeal.initialize(ctx, appKeyId, Appodeal.BANNER_VIEW)
            loader = CountdownHelper(loadTimeout, { loadBanner(showOnLoad, ctx, request) },{
                loadBanner(showOnLoad, ctx, request)
            })
            loader?.start()
        } else if (Appodeal.isLoaded(Appodeal.BANNER_VIEW)) {
            bannerView = Appodeal.getBannerView(ctx)
            onLoadResult(showOnLoad, request, false)
        } else if (loader?.running == false) onLoadTimeout(request)
    }

    /**
     * Same flow as loadBanner, using MREC.
     */
    fun loadMrec(showOnLoad: Boolean, ctx: Context, request: AdRequest) {
        if (loader == null) {
            Appodeal.initialize(ctx, appKeyId, Appodeal.MREC)
            loader = CountdownHelper(loadTimeout, { loadMrec(showOnLoad, ctx, request) },{
                loadMrec(showOnLoad, ctx, request)
            })
            loader?.start()
        } else if (Appodeal.isLoaded(Appodeal.MREC)) {
            // getMrecView yields an MrecView, which show matches to pass Appodeal.MREC.
            bannerView = Appodeal.getMrecView(ctx)
            onLoadResult(showOnLoad, request, false)
        } else if (loader?.running == false) onLoadTimeout(request)
    }
}
