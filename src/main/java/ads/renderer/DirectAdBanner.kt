/*
 * Serves a banner built from the supplied AdContent. load draws a shimmer into the request's view,
 * then builds a DirectBannerView from config.data. show attaches that banner's container to the
 * request's view. The bannerView field ties the calls together: while it is set, load reports
 * completion without rebuilding, and show (when a next load is allowed) or release clears it so
 * the next load builds a fresh banner. When the request allows it, show starts the next load
 * itself right after the banner appears.
 */
package ads.renderer

import android.widget.TextView
import ads.mraid.AdHelper.getColorCTA
import ads.mraid.AdHelper.getStyle
import ads.mraid.AdHelper.getTag
import app.model.AdContent
import io.weldero.mobile.ads.R
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.base.BaseBannerAd
import io.weldero.mobile.ads.model.ErrorCode

class DirectAdBanner(
    id: String,
    adCode: String,
    appKeyId: String,
    timeout: Long,
    interval: Long,
    lifetime: Long,
    val config: AdContent?
) : BaseBannerAd(id, adCode, appKeyId, timeout, interval, lifetime) {

    /**
     * Banner from the last successful load. It is null before any load, after a failed load, after
     * show starts a reload, and after release.
     */
    var bannerView: DirectBannerView? = null

    override fun load(request: AdRequest, allowLoadNext: Boolean) {
        if (isFrequencyAllowed()) {
            val view = request.view
            val context = request.context
            // A banner is already built, so load only reports completion and does not rebuild it.
            if (bannerView != null) {
                onLoadCompleted(allowLoadNext, request, false)
            } else {
                // The shimmer is drawn only when the request carries a view. Context-only
                // requests, such as the reload started from show, skip it.
                if (view != null) {
                    showShimmer(
                        context,
                        view,
                        request.getColorCTA(),
                        request.getStyle(),
                        request.getTag()
                    )
                }
                val data = config?.data
                // A missing config or data is reported as a load timeout. bannerView stays null,
                // so a later load takes this branch again.
                if (data == null) {
                    onLoadTimeout(request)
                } else {
                    // bindView inflates the layout and starts the image downloads before the load
                    // result is reported.
                    bannerView = DirectBannerView(this, request.context, data).apply {
                        bindView(request)
                    }
                    onLoadResult(allowLoadNext, request, false)
                }
            }
        } else {
            handleRejected(request, true)
        }
    }

    override fun show(request: AdRequest) {
        val root = request.view
        val context = request.context
        adShowedListener = request.adShowedListener
        val bv = bannerView
        // Showing needs both the frequency check and a built banner. On failure the view is
        // cleared, and the error reports the frequency rejection ahead of a missing banner.
        if (isFrequencyAllowed() && bv != null) {
            if (root != null) {
                val container = bv.container
                if (container != null) {
                    // The container must have no parent yet; ViewGroup.addView throws if it is
                    // already attached elsewhere. The banner replaces the loading shimmer.
                    root.removeAllViews()
                    root.addView(container)
                    bannerView?.also { banner ->
                        val titleView = container.findViewById<TextView>(R.id.ad_body)
                        // The title is bound only after addView, because for test ads bindTitle
                        // reads the current width of root.
                        banner.bindTitle(request, titleView, root)
                    }
                    onAdShown(request)
                    if (request.isAllowLoadNext) {
                        // The shown banner is dropped, so this reload builds a new one. The
                        // request carries only a context, so no shimmer is shown.
                        bannerView = null
                        load(AdRequest(AdRequest.Builder(context).apply { }), false)
                        // The listener receives true when a next load was started here and false
                        // otherwise.
                        frequencyListener?.onResult(null, true)
                    } else {
                        frequencyListener?.onResult(null, false)
                    }
                } else {
                    notifyShowError(adShowedListener, ErrorCode.SHOW_ERROR)
                }
            } else {
                adShowedListener?.onError(ErrorCode.NO_VIEW_TO_ATTACH)
            }
        } else {
            root?.removeAllViews()
            notifyShowError(
                adShowedListener,
                if (!isFrequencyAllowed()) ErrorCode.REJECT_BY_FREQUENCY else ErrorCode.SHOW_ERROR
            )
        }
        // This runs on every path that has a root view, including the error paths.
        root?.let { scheduleOnView(it, request) }
    }

    override fun isSkipMetrics(): Boolean {
        // Test ads skip metrics. A missing config or data counts as not a test ad.
        return config?.data?.isTestAd ?: false
    }

    override fun release() {
        super.release()
        // Cleared at once, so the load that follows a refresh builds a new banner.
        bannerView?.container?.removeAllViews()
        bannerView = null
    }

}
