/*
 * Shows AppLovin MAX native ads inside a caller's container, with BannerAd supplying frequency
 * limits, refresh scheduling and reporting. load reuses a loaded ad when there is one; otherwise
 * it initialises the MAX network with a NativeInitCallback, which builds nativeLoader. loadedAd
 * holds the ad that show later renders. show picks a layout from the request type, renders the ad
 * into it, attaches it and may start the next load at once. demandTracker holds bid state for use
 * when the optional PrebidConfig selects MAX as the prebid method.
 */
package ads.applovin

import ads.mraid.AdHelper.getColorCTA
import ads.mraid.AdHelper.getStyle
import ads.mraid.AdHelper.getType

import android.content.Context
import android.content.res.ColorStateList
import android.widget.Button
import android.widget.TextView
import com.applovin.mediation.MaxAd
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder
import io.weldero.mobile.ads.R
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.base.NativeAdRequest
import io.weldero.mobile.ads.model.ErrorCode
import ads.core.BannerAd
import ads.mraid.AdHelper
import ads.mraid.AdSdkInitializer
import ads.mraid.BidStatusTracker
import app.model.PrebidConfig
import app.model.AdNetwork
import app.model.PrebidAdServer

class MaxNativeAdProvider(
    id: String,
    adCode: String,
    appKeyId: String,
    refreshTimeout: Long,
    impsLimit: Long,
    timeWindow: Long,
    val config: PrebidConfig?
) : BannerAd(id, adCode, appKeyId, refreshTimeout, impsLimit, timeWindow) {

    /**
     * Created by NativeInitCallback and used both to load and to render; null before the first
     * init and after release.
     */
    var nativeLoader: MaxNativeAdLoader? = null
    /**
     * The ad waiting to be shown. While it is set, load completes without a new request, and show
     * clears it before loading the next one.
     */
    var loadedAd: MaxAd? = null
    /**
     * Tracks bid state for this placement; its bidder value is the partner id that getPartnerId
     * returns.
     */
    val demandTracker = BidStatusTracker(id, config)
    override fun show(request: AdRequest) {
        this.adShowedListener = request.adShowedListener
        val container = request.view
        val context = request.context
        val ad = loadedAd
        // An ad is shown only if one is loaded, the base class marks it as loaded and the
        // frequency limit allows another impression.
        if (loadedAd != null && loaded && isFrequencyAllowed() && ad != null) {
            if (container != null) {
                val nativeAdView = if (ad != null) {
                    // Built-in layouts map from the request type. Any type not listed, and a
                    // Custom request without a view binder, fall back to the small layout.
                    when (request.getType()) {
                        NativeAdRequest.Type.Big -> createNativeView(context, R.layout.weldero_applovin_native_big)
                        NativeAdRequest.Type.Medium -> createNativeView(context, R.layout.weldero_applovin_native_medium)
                        NativeAdRequest.Type.Full -> createNativeView(context, R.layout.weldero_applovin_native_full)
                        NativeAdRequest.Type.Custom -> {
                            // A Custom request supplies its own layout and view ids, which are
                            // copied one by one into the MAX binder.
                            val viewBinder = (request as? NativeAdRequest)?.nativeAdViewBinder
                            if (viewBinder != null) {
                                val maxBinder = MaxNativeAdViewBinder.Builder(viewBinder.layoutId)
                                    .setTitleTextViewId(viewBinder.titleTextViewId)
                                    .setBodyTextViewId(viewBinder.bodyTextViewId)
                                    .setAdvertiserTextViewId(viewBinder.advertiserTextViewId)
                                    .setIconImageViewId(viewBinder.iconImageViewId)
                                    .setMediaContentViewGroupId(viewBinder.mediaContentViewGroupId)
                                    .setCallToActionButtonId(viewBinder.callToActionButtonId)
                                    .build()
                                MaxNativeAdView(maxBinder, context)
                            } else {
                                createNativeView(context, R.layout.weldero_applovin_native_small)
                            }
                        }
                        else -> createNativeView(context, R.layout.weldero_applovin_native_small)
                    }
                } else {
                    notifyShowError(adShowedListener, ErrorCode.LOADED_ERROR)
                    return
                }
                // CTA tint and background style apply only to the built-in layouts. A value of -1
                // in either means the request set no value.
                if (request.getType() != NativeAdRequest.Type.Custom) {
                    if (request.getColorCTA() != -1) {
                        nativeAdView.findViewById<Button>(R.id.ad_call_to_action)?.backgroundTintList =
                            ColorStateList.valueOf(request.getColorCTA())
                        nativeAdView.findViewById<TextView>(R.id.tv_ads)?.backgroundTintList =
                            ColorStateList.valueOf(request.getColorCTA())
                    }
                    if (request.getStyle() != -1) {
                        nativeAdView.setBackgroundResource(request.getStyle())
                    }
                }
                // The ad is rendered into the view before the view goes into the container. The
                // impression is recorded only after both steps.
                nativeLoader?.render(nativeAdView, ad)
                container.addView(nativeAdView)
                addBannerAd(request.context, container)
                onAdShown(request)

                val allownext = request.isAllowLoadNext
                // When the request allows it, the next ad is loaded right after this impression,
                // without auto show. The shown ad is dropped first, so that load fetches a new one.
                if (allownext) {
                    val nextRequest = AdRequest(AdRequest.Builder(context).isImpression(true))
                    loadedAd = null
                    load(nextRequest, false)
                }
                // The frequency listener learns whether a next load was started.
                frequencyListener?.onResult(null, allownext)
            } else {
                adShowedListener?.onError(ErrorCode.NO_VIEW_TO_ATTACH)
            }
        } else {
            // On failure the container is emptied, so a loading placeholder or an earlier ad does
            // not stay in it.
            container?.removeAllViews()
            val code =
                if (isFrequencyAllowed()) ErrorCode.SHOW_ERROR else ErrorCode.REJECT_BY_FREQUENCY
            notifyShowError(adShowedListener, code)
        }
        // Scheduling runs for every call that has a container, whether the show succeeded or
        // failed.
        if (container != null) {
            scheduleOnView(container, request)
        }
    }


    override fun load(request: AdRequest, autoShow: Boolean) {
        // When the frequency limit rejects the load, handleRejected is called with true, whereas
        // the app open provider passes false.
        if (isFrequencyAllowed()) {
            val container = request.view
            val context = request.context
            // An ad that is already loaded completes the load at once, without initialising the
            // SDK again.
            if (loadedAd != null) {
                onLoadCompleted(autoShow, request, false)
                return
            }
            AdSdkInitializer.initNetwork(
                context,
                AdNetwork.MAX_LEGACY,
                key = appKeyId,
                NativeInitCallback(
                    provider = this,
                    context = context,
                    container = container,
                    request = request,
                    autoShow = autoShow
                )
            )
        } else handleRejected(request, true)
    }

    override fun getPartnerId(): String {
        return demandTracker.bidder
    }

    override fun isPrebid(): Boolean {
        // False when there is no config.
        return config?.prebidMethod == PrebidAdServer.MAX
    }

    override fun release() {
        super.release()
        // Destroying the loader and clearing loadedAd mean a later load starts again from SDK
        // init.
        nativeLoader?.destroy()
        nativeLoader = null
        loadedAd = null
    }

    override fun getPartnerName(): String {
        return AdHelper.md5("MAXNative")
    }

    companion object {

        /**
         * Builds a MAX native view from a built-in layout, binding the fixed view ids used for all
         * built-in layouts. show tints the call-to-action button found by the same
         * ad_call_to_action id.
         */
        fun createNativeView(context: Context, layoutResId: Int): MaxNativeAdView {
            val binder = MaxNativeAdViewBinder.Builder(layoutResId)
                .setTitleTextViewId(R.id.ad_headline)
                .setBodyTextViewId(R.id.ad_body)
                .setAdvertiserTextViewId(R.id.ad_advertiser)
                .setIconImageViewId(R.id.ad_logo)
                .setMediaContentViewGroupId(R.id.ad_media)
                .setCallToActionButtonId(R.id.ad_call_to_action)
                .build()

            return MaxNativeAdView(binder, context)
        }
    }
}
