/*
 * Builds a native ad view from the configured ad data during load and attaches it to the request's
 * container during show, with the adView property carrying the prepared view from one step to the
 * next. Load checks frequency, puts a loading placeholder chosen by request type into the
 * container, then creates a NativeAdBinder. It inflates either a built-in layout or the
 * publisher's custom layout, binds the views and reports completion. Show checks frequency again,
 * swaps the placeholder for the prepared view, adjusts body text and styling, and may drop the
 * view and start the next load. Release clears the built view so the following load rebuilds it.
 */
package ads.renderer

import ads.mraid.AdHelper.getColorCTA
import ads.mraid.AdHelper.getStyle
import ads.mraid.AdHelper.getType

import ads.core.BannerAd
import ads.mraid.AdHelper
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.model.AdContent
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory
import io.weldero.mobile.ads.R
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.base.NativeAdRequest
import io.weldero.mobile.ads.base.NativeAdRequest.Type
import io.weldero.mobile.ads.base.NativeAdViewBinder
import io.weldero.mobile.ads.model.ErrorCode

class NativeAdController(
    id: String,
    adCode: String,
    appKeyId: String,
    impressionLimit: Long,
    impressionInterval: Long,
    timeout: Long,
    val adConfig: AdContent?
) : BannerAd(id, adCode, appKeyId, impressionLimit, impressionInterval, timeout) {

    /**
     * Declared with plain assignment rather than delegation, so the property holds the Lazy
     * wrapper itself; callers read the factory through .value, and it is created on the first such
     * read.
     */
    val imaSdkFactory = lazy { createImaSdkFactory() }

    /**
     * Non-null once a load has built a view; load reuses it instead of rebuilding, and show clears
     * it before starting the next load.
     */
    var adView: NativeAdBinder? = null

    /**
     * Has three outcomes: a frequency rejection clears the container and reports
     * REJECT_BY_FREQUENCY, a missing prepared view clears it and reports SHOW_ERROR, and otherwise
     * the prepared view is attached. scheduleOnView runs afterwards in every case where the
     * request has a container.
     */
    override fun show(request: AdRequest) {
        val adContainer = request.view
        val context = request.context
        adShowedListener = request.adShowedListener
        // The property is a var, so it is copied to a local to let the null check below smart-cast
        // it.
        val adView = adView
        if (!isFrequencyAllowed()) {
            adContainer?.removeAllViews()
            notifyShowError(
                adShowedListener, ErrorCode.REJECT_BY_FREQUENCY
            )
        } else if (adView != null) {
            adContainer?.apply {
                val fullView = adView.container
                // A binder whose container was never set cannot be shown, so this reports
                // SHOW_ERROR and leaves the placeholder in place.
                if (fullView != null) {

                    // The ad replaces the loading placeholder.
                    this.removeAllViews()
                    this.addView(fullView)

                    val adViewItem = this@NativeAdController.adView

                    if (adViewItem != null) {
                        val titleView = fullView.findViewById<TextView>(R.id.ad_body)
                        val dataView = adViewItem.adData
                        // Medium passes "100", Small passes "50" and every other type passes
                        // "250", each with the container's current width. For a Small request in a
                        // container 320 pixels wide, the body is formatted with "50" and "320".
                        // The width is 0 if the container has not been laid out yet.
                        if (dataView.isTestAd) {
                            // Test ads show the requested slot size in the body text
                            when (request.getType()) {
                                NativeAdRequest.Type.Medium -> {
                                    titleView.text = dataView.body.format("100", width.toString())
                                }
                                NativeAdRequest.Type.Small -> {
                                    titleView.text = dataView.body.format("50", width.toString())
                                }
                                else -> {
                                    titleView.text = dataView.body.format("250", width.toString())
                                }
                            }
                        } else titleView.text = dataView.body
                    }

                    // Custom layouts keep the publisher's own styling. For the built-in layouts,
                    // -1 means the colour or style was not set, which matches the defaults used
                    // during load.
                    if (request.getType() != Type.Custom){
                        if (request.getColorCTA() != -1){
                            // Safe calls let a layout that lacks the call-to-action or tv_ads view
                            // skip that tint without failing.
                            fullView.findViewById<Button>(R.id.ad_call_to_action)?.run {
                                backgroundTintList =
                                    ColorStateList.valueOf(request.getColorCTA())
                            }
                            fullView.findViewById<TextView>(R.id.tv_ads)?.run {
                                backgroundTintList =
                                    ColorStateList.valueOf(request.getColorCTA())
                            }
                        }
                        if (request.getStyle() != -1){
                            fullView.setBackgroundResource(request.getStyle())
                        }
                    }

                    onAdShown(request)
                    // When no further load is allowed, the frequency listener is told false and
                    // the shown view stays in adView.
                    if (!request.isAllowLoadNext)
                        frequencyListener?.onResult(null, false)
                    else {
                        // The follow-up request carries only the context, so it never targets the
                        // container that was just shown; the shown view is dropped so it loads anew.
                        val adRequest = AdRequest.Builder(context).build()
                        this@NativeAdController.adView = null
                        // Passes force as false; because adView was just cleared, this load builds
                        // a fresh view rather than reusing the shown one.
                        load(adRequest, false)
                        frequencyListener?.onResult(null, true)
                    }
                } else notifyShowError(adShowedListener, ErrorCode.SHOW_ERROR)
            }.run {
                // apply yields null only when the request had no container, so that is the only
                // case reported as NO_VIEW_TO_ATTACH.
                if (this == null) adShowedListener?.onError(ErrorCode.NO_VIEW_TO_ATTACH)
            }
        } else {
            // Reached when no load has prepared a view yet.
            adContainer?.removeAllViews()
            notifyShowError(
                adShowedListener, ErrorCode.SHOW_ERROR
            )
        }
        adContainer?.apply { scheduleOnView(this, request) }
    }

    // region Ad Load
    override fun load(request: AdRequest, force: Boolean) {
        // A frequency rejection stops here, before any placeholder is added or data is read.
        if (!isFrequencyAllowed()) {
            handleRejected(request, true)
            return
        }

        val container = request.view
        val context = request.context

        // A view that is already prepared is reported as loaded again without rebuilding it and
        // without showing a placeholder.
        if(adView != null){
            onLoadCompleted(force, request, false)
            return
        }

        container?.apply {
            val nativeRequest = request as? NativeAdRequest
            // Requests that are not NativeAdRequest fall back to -1 for both colour and
            // background, which means the placeholder is left unstyled.
            val colorCta = nativeRequest?.colorCTA ?: -1
            val backgroundResource = nativeRequest?.backgroundResource ?: -1
            when (request.getType()) {
                Type.Medium -> BannerAd.inflateBanner(context,this,R.layout.weldero_shimmer_native_medium,colorCta,backgroundResource)
                Type.Big -> BannerAd.inflateBanner(context,this,R.layout.weldero_shimmer_native_big,colorCta,backgroundResource)
                Type.Custom -> {
                    val loadingView = nativeRequest?.nativeAdViewBinder?.loadingView
                    // A Custom request with no loading view leaves the container's current
                    // contents untouched.
                    if (loadingView != null) {
                        removeAllViews()
                        addView(loadingView)
                    }
                }
                else -> BannerAd.inflateBanner(context,this,R.layout.weldero_shimmer_native_small,colorCta,backgroundResource)
            }
        }

        // Without config data, the load ends through onLoadTimeout. The placeholder added above
        // stays in the container, and adView stays null, so a later load tries again.
        val data = adConfig?.data ?: let {
            onLoadTimeout(request)
            return
        }
        val binder = NativeAdBinder(this, context, data)
        // The binder is stored before binding, so show can find it once onLoadCompleted reports
        // the load.
        adView = binder
        binder.apply {
            val nativeAdViewBinder: NativeAdViewBinder? =
                if (request.getType() == Type.Custom)
                    (request as NativeAdRequest).nativeAdViewBinder
                else null

            // Only a Custom request that supplies a view binder takes the custom branch; every
            // other request uses a built-in layout.
            if (nativeAdViewBinder != null) {

                val fullLayout = LayoutInflater.from(context)
                    .inflate(R.layout.weldero_ortb_native_custom, null) as FrameLayout
                // The publisher layout is inflated into the wrapper FrameLayout. An empty
                // RelativeLayout is then added and passed to bind in the first slot, where the
                // built-in branch passes the ad_logo view.
                fullLayout.run {
                    LayoutInflater.from(context)
                        .inflate(nativeAdViewBinder.layoutId, this, true)
                    val rl = RelativeLayout(context).apply {
                        layoutParams = RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT
                        ).apply {
                            addRule(RelativeLayout.ALIGN_PARENT_TOP)
                            addRule(RelativeLayout.ALIGN_PARENT_END)
                        }
                    }
                    addView(rl)
                    // These ids come from the publisher's binder, and findViewById returns null
                    // for any id that the publisher layout does not contain.
                    val nativeTitleView = fullLayout.findViewById<TextView>(nativeAdViewBinder.titleTextViewId)
                    val nativeBodyView = fullLayout.findViewById<TextView>(nativeAdViewBinder.bodyTextViewId)
                    val nativeIconView = fullLayout.findViewById<ImageView>(nativeAdViewBinder.iconImageViewId)
                    val nativeCtaView = fullLayout.findViewById<TextView>(nativeAdViewBinder.callToActionButtonId)
                    val nativeAdContainer = fullLayout.findViewById<ViewGroup>(nativeAdViewBinder.mediaContentViewGroupId)
                    val vastWebView = WebView(context)
                    vastWebView.layoutParams = RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    // Added after the publisher layout, so it draws above it; hidden until an html
                    // config shows it, as in the built-in layouts.
                    vastWebView.visibility = View.GONE
                    addView(vastWebView)
                    // The wrapper FrameLayout becomes the view that show attaches to the
                    // container.
                    this@apply.container = this
                    bind(
                        rl, nativeTitleView, nativeBodyView, nativeIconView,
                        nativeCtaView, nativeAdContainer, vastWebView, request
                    )
                }

            } else {
                // The layout is inflated without a parent, so the root's layout_ attributes are
                // not applied until show adds it to a container.
                val adItem = LayoutInflater.from(context).inflate(
                    when (request.getType()) {
                        Type.Medium -> {
                            R.layout.weldero_direct_native_medium
                        }

                        Type.Big -> {
                            R.layout.weldero_direct_native_big
                        }

                        else -> {
                            R.layout.weldero_direct_native_small
                        }
                    }, null
                )
                val nativeTitleView = adItem.findViewById<TextView>(R.id.ad_headline)
                val nativeBodyView = adItem.findViewById<TextView>(R.id.ad_body)
                val logoImage = adItem.findViewById<View>(R.id.ad_logo)
                val nativeIconView = adItem.findViewById<ImageView>(R.id.ad_icon)
                val nativeCtaView = adItem.findViewById<TextView>(R.id.ad_call_to_action)
                val nativeAdContainer = adItem.findViewById<ViewGroup>(R.id.ad_video)
                val vastWebView = adItem.findViewById<WebView>(R.id.web)
                // The root of each built-in layout must be a ViewGroup, or this cast throws
                // ClassCastException.
                this.container = adItem as ViewGroup
                bind(
                    logoImage, nativeTitleView, nativeBodyView, nativeIconView, nativeCtaView,
                    nativeAdContainer, vastWebView, request
                )
            }

            // Both branches end here, and the caller's force flag is passed through unchanged.
            onLoadCompleted(force, request, false)
        }
    }
    // endregion Ad Load

    override fun isSkipMetrics(): Boolean = adConfig?.data?.isTestAd ?: false

    override fun release() {
        super.release()
        // Cleared at once, so the load that follows a refresh builds the native view again.
        AdViewCleaner(this@NativeAdController).clean()
    }

    companion object {
        /**
         * JvmStatic exposes the factory method as a static method to Java callers; the lazy
         * imaSdkFactory property above calls it on first access.
         */
        @JvmStatic
        fun createImaSdkFactory(): ImaSdkFactory = ImaSdkFactory.getInstance()
    }
}
