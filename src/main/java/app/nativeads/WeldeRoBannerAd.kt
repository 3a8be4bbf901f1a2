/*
 * Shows ad markup as a banner. load builds a new MraidWebView sized from the request, adds it
 * hidden to the request's container and loads adCode with an MraidBridge describing size,
 * orientation and placement, while an AdController carries the page's readiness back into
 * onLoadResult. show only makes the built view visible. Every step first passes
 * isFrequencyAllowed, and show and a rejected load both schedule the container's refresh through
 * scheduleOnView.
 */
package app.nativeads

import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup
import com.applovin.sdk.AppLovinSdkUtils
import ads.mraid.AdDimensions
import ads.mraid.AdState
import ads.mraid.AppOrientationState
import ads.mraid.ExpandProperties
import ads.mraid.MraidBridge
import ads.mraid.MraidWebView
import ads.mraid.Orientation
import ads.mraid.OrientationProperties
import ads.mraid.PlacementInfo
import ads.mraid.Position
import ads.mraid.ResizeProperties
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.base.BannerAdRequest
import io.weldero.mobile.ads.base.BaseBannerAd
import io.weldero.mobile.ads.base.NativeAdRequest
import io.weldero.mobile.ads.model.ErrorCode

/**
 * Banner that renders the ad markup held in adCode inside an MraidWebView, with every load and
 * show gated by the frequency check.
 */
class WeldeRoBannerAd(
    id: String,
    adCode: String,
    appKeyId: String,
    timeout: Long,
    cacheTime: Long,
    frequency: Long
) : BaseBannerAd(
    id,
    adCode,
    appKeyId,
    timeout,
    cacheTime,
    frequency
) {

    /**
     * Null until the first fresh load; each fresh load replaces it with a new web view.
     */
    @JvmField
    var bannerView: MraidWebView? = null

    /**
     * Showing just makes the already loaded web view visible and fetches no markup, so a show
     * before the load has completed changes nothing but the refresh schedule.
     */
    override fun show(request: AdRequest) {
        val view = request.view
        val adShowedListener = request.adShowedListener
        // All three must hold, otherwise nothing is shown and no listener is told here.
        if (bannerView != null && isFrequencyAllowed() && loaded) {
            bannerView?.let {
                it.visibility = View.VISIBLE
                // onAdShowed fires right after the visibility change, without waiting for the view
                // to be drawn.
                adShowedListener?.onAdShowed()
            } ?: notifyShowError(adShowedListener, ErrorCode.SHOW_ERROR)
        }
        // Runs whenever a container is given, whether or not the banner was shown above.
        if (view != null) {
            scheduleOnView(view, request)
        }
    }

    /**
     * A load takes one of three paths: rejected by frequency, reusing a banner already loaded, or
     * building a new web view. Only the last produces new markup, and it completes later, when the
     * page reports ready through AdController.
     */
    override fun load(request: AdRequest, showAfterLoad: Boolean) {
        if (isFrequencyAllowed()) {
            val view = request.view
            val context = request.context
            val adLoaderListener = request.adLoaderListener
            // An already loaded ad is reused without building a new web view.
            if (loaded) {
                if (showAfterLoad) {
                    if (adLoaderListener != null) {
                        // onLoaded fires before show, so the listener hears about the load before
                        // the show.
                        adLoaderListener.onLoaded()
                    }
                    show(request)
                } else {
                    // Without showAfterLoad only the listener is told, and the web view keeps
                    // whatever visibility it had.
                    adLoaderListener?.onLoaded()
                }
            } else {
                // Banner requests carry their own size tag, native requests map their size type onto one
                val bannerType = when (request) {
                    is BannerAdRequest -> request.tag ?: BannerAdRequest.AdTag.Small
                    is NativeAdRequest -> when (request.sizeType) {
                        // A BannerAdRequest without a tag falls back to Small; for example, a
                        // NativeAdRequest of type Big maps to the Big tag and so to 100dp below,
                        // while any unlisted native type becomes Small.
                        NativeAdRequest.Type.Medium -> BannerAdRequest.AdTag.Medium
                        NativeAdRequest.Type.Big -> BannerAdRequest.AdTag.Big
                        NativeAdRequest.Type.Full -> BannerAdRequest.AdTag.Full
                        else -> BannerAdRequest.AdTag.Small
                    }
                    else -> BannerAdRequest.AdTag.Small
                }
                if (view != null) {
                    // Non-banner requests carry no styling, so -1 is passed for both values.
                    val colorCTA = (request as? BannerAdRequest)?.colorCTA ?: -1
                    val backgroundResource = (request as? BannerAdRequest)?.backgroundResource ?: -1
                    // The shimmer gets the same bannerType that chooses the banner height below.
                    showShimmer(context, view, colorCTA, backgroundResource, bannerType)
                }
                // Height in pixels from dp: Small and any other tag (including Full) get 60dp,
                // Medium 250dp, Big 100dp. At density 2.0, Medium gives 500 px.
                val requestedAdSize = when (bannerType) {
                    BannerAdRequest.AdTag.Small -> {
                        AppLovinSdkUtils.dpToPx(context, 60)
                    }
                    BannerAdRequest.AdTag.Medium -> {
                        AppLovinSdkUtils.dpToPx(context, 250)
                    }
                    BannerAdRequest.AdTag.Big -> {
                        AppLovinSdkUtils.dpToPx(context, 100)
                    }
                    else -> {
                        AppLovinSdkUtils.dpToPx(context, 60)
                    }
                }

                // Every fresh load replaces bannerView with a new web view; the previous one is
                // detached from the container below but not otherwise touched here.
                bannerView = MraidWebView(context, null)
                // The width fills the container; only the height depends on the tag.
                val params = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    requestedAdSize
                )
                bannerView?.layoutParams = params
                // The container is emptied first so it holds this web view alone; with no
                // container the view is still built and loads its markup, just unattached.
                view?.removeAllViews()
                view?.addView(bannerView)
                // Stays hidden until show makes it visible.
                bannerView?.visibility = View.INVISIBLE
                // Every load starts the bridge in the Loading state with an inline placement.
                val state = AdState.Loading
                val placementType = PlacementInfo.Inline
                var orientation = Orientation.Portrait
                // Any configuration that is not portrait, including undefined, counts as
                // landscape.
                val appOrientationState = if (context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    orientation
                } else {
                    Orientation.Landscape
                }
                // appOrientation carries the constant itself, while orientationProperties below
                // gets its string value.
                val appOrientation = AppOrientationState(orientation = appOrientationState)
                // Uses the ad height, not the display height. Width 1080 with Small at density 3.0
                // gives 1080×180.
                val screenSize = AdDimensions(
                    context.resources.displayMetrics.widthPixels,
                    requestedAdSize
                )
                // Expand and resize use the same width and ad height as screenSize, so in the
                // example above both describe 1080×180.
                val expandProperties = ExpandProperties(
                    context.resources.displayMetrics.widthPixels,
                    requestedAdSize,
                    false,
                    true
                )
                val resizeProperties = ResizeProperties(
                    context.resources.displayMetrics.widthPixels,
                    requestedAdSize,
                    "top",
                    true
                )
                // Repeats the portrait test used for appOrientationState, so both report the same
                // orientation unless the configuration changes between the two reads.
                val orientationProperties = OrientationProperties(
                    if (context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                        orientation
                    } else {
                        Orientation.Landscape
                    }.value, false
                )
                // Only the maximum size uses the full display height.
                val maxSize = AdDimensions(
                    context.resources.displayMetrics.widthPixels,
                    context.resources.displayMetrics.heightPixels
                )
                // Both positions are built from the display width and height, the same pair as
                // maxSize.
                val defaultPosition = Position(
                    context.resources.displayMetrics.widthPixels,
                    context.resources.displayMetrics.heightPixels
                )
                val currentPosition = Position(
                    context.resources.displayMetrics.widthPixels,
                    context.resources.displayMetrics.heightPixels
                )
                // Receives bridge events together with showAfterLoad, the listener and the
                // original request.
                val mraidEventsImplementation = AdController(
                    this,
                    showAfterLoad,
                    listener = adLoaderListener,
                    request = request
                )
                val mraidBridge = MraidBridge(
                    state = state,
                    expandProperties = expandProperties,
                    resizeProperties = resizeProperties,
                    orientationProperties = orientationProperties,
                    placementType = placementType,
                    currentAppOrientation = appOrientation,
                    screenSize = screenSize,
                    maxSize = maxSize,
                    defaultPosition = defaultPosition,
                    currentPosition = currentPosition,
                    controller = mraidEventsImplementation
                )

                // The load ends here without a result: loaded was false on entering this branch
                // and nothing here sets it, so show does nothing until AdController.onReady
                // completes the load through onLoadResult.
                bannerView?.loadHtml(
                    adCode,
                    mraid = mraidBridge
                )
            }
        } else {
            // On frequency rejection the container is cleared before scheduling, and the listener
            // gets REJECT_BY_FREQUENCY.
            val view = request.view
            if (view != null) {
                view.removeAllViews()
                scheduleOnView(view, request)
            }
            // The error goes out after the container is cleared and its refresh is scheduled, so
            // the slot can retry on its refresh even though this load was refused.
            notifyLoadError(request.adLoaderListener, ErrorCode.REJECT_BY_FREQUENCY)
        }
    }

}
