/*
 * Loads a Google native ad and later shows it inside a caller's container, on top of the BannerAd
 * lifecycle. load puts a loading placeholder in the container for the request type, then builds an
 * AdLoader whose callback stores the ad in nativeAd, records bid status and reports paid revenue,
 * while AdmobNativeAdListener carries the load result back. With a Prebid config, demand is
 * fetched through CustomNativeAdUnit before the request goes out. show inflates a layout for the
 * type, binds the stored ad and may chain the next load; release destroys the stored ad.
 */
package ads.admob

import ads.mraid.AdHelper.getColorCTA
import ads.mraid.AdHelper.getStyle
import ads.mraid.AdHelper.getType

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import app.ads.config.AdEvent2
import app.ads.config.Revenue
import app.model.PrebidConfig
import app.model.PrebidAdServer
import ads.core.BannerAd
import ads.mraid.AdHelper
import ads.mraid.AdLogger
import ads.mraid.BidStatusTracker
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView
import io.weldero.mobile.ads.R
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.base.NativeAdRequest
import io.weldero.mobile.ads.base.NativeAdRequest.Type
import io.weldero.mobile.ads.model.ErrorCode
import org.prebid.mobile.CustomNativeAdUnit
import org.prebid.mobile.admob.PrebidNativeAdapter
import org.prebid.mobile.eventhandlers.AdEvent

class AdmobNativeAd(
    id: String,
    adCode: String,
    appKeyId: String,
    loadTimeout: Long,
    showTimeout: Long,
    freshTime: Long,
    config: PrebidConfig?
) : BannerAd(id, adCode, appKeyId, loadTimeout, showTimeout, freshTime) {
    /**
     * Set only by the loader's native-ad callback; non-null means an ad is ready, so load
     * completes at once and show can render it. It is cleared without destroying when show chains
     * a new load, and destroyed in release.
     */
    private var nativeAd: NativeAd? = null

    val adConfig = config
    /**
     * Bid status tracker for this ad id; the loader callback updates it, it supplies the native
     * assets for Prebid requests, and its bidder value is returned as the partner id.
     */
    val prebidHelper = BidStatusTracker(id, config)


    /**
     * The partner name is the MD5 hex of a fixed string, so it never varies between instances.
     */
    override fun getPartnerName(): String = AdHelper.md5("AdmobNative")

    /**
     * Renders the stored ad into the request's view, reporting errors through the request's
     * adShowedListener. scheduleOnView runs at the end whenever the request has a view, after both
     * success and failure.
     */
    override fun show(adRequest: AdRequest) {
        adShowedListener = adRequest.adShowedListener
        val container = adRequest.view
        val context = adRequest.context
        val readyAd = nativeAd

        // The frequency check decides this branch and again picks the error code: when frequency
        // is not allowed the code is REJECT_BY_FREQUENCY even if the ad is also missing; otherwise
        // SHOW_ERROR.
        if (!loaded || (isFrequencyAllowed() == false) || readyAd == null) {
            container?.removeAllViews()
            notifyShowError(
                adShowedListener,
                if (isFrequencyAllowed() == false) ErrorCode.REJECT_BY_FREQUENCY else ErrorCode.SHOW_ERROR
            )
        } else {
            if (container != null) {
                if (readyAd != null) {
                    // Each listed type maps to its own layout resource; any type not listed falls
                    // through to the small layout.
                    val adView = when (adRequest.getType()) {
                        Type.Medium -> inflateNativeAd(
                            context, container, readyAd, R.layout.weldero_admob_native_medium
                        )

                        Type.Big -> inflateNativeAd(
                            context, container, readyAd, R.layout.weldero_admob_native_big
                        )

                        Type.Full -> inflateNativeAd(
                            context, container, readyAd, R.layout.weldero_admob_native_full
                        )

                        Type.Custom -> {
                            // Custom needs a NativeAdRequest carrying a binder; a plain AdRequest
                            // or a missing binder falls back to the small layout.
                            val binder = (adRequest as? NativeAdRequest)?.nativeAdViewBinder
                            if (binder != null) {
                                val inflater = android.view.LayoutInflater.from(context)
                                // The wrapper layout is inflated with no parent and the binder's
                                // layout is inflated into it, so the binder's ids can be found
                                // inside a NativeAdView that can register them as asset views.
                                val placeholder = inflater.inflate(
                                    R.layout.weldero_admob_native_custom,
                                    null
                                ) as com.google.android.gms.ads.nativead.NativeAdView

                                inflater.inflate(binder.layoutId, placeholder, true)

                                // Gán MediaView
                                val mediaContainer = placeholder.findViewById<ViewGroup>(binder.mediaContentViewGroupId)
                                // If the binder's media container id is not found, no MediaView is
                                // registered and the ad is bound without media.
                                if (mediaContainer != null) {
                                    mediaContainer.removeAllViews()
                                    val mediaView = com.google.android.gms.ads.nativead.MediaView(context).apply {
                                        layoutParams = ViewGroup.LayoutParams(
                                            ViewGroup.LayoutParams.MATCH_PARENT,
                                            ViewGroup.LayoutParams.MATCH_PARENT)
                                    }
                                    placeholder.mediaView = mediaView
                                    mediaContainer.addView(mediaView) // thêm MediaView vào ViewGroup của developer
                                }


                                // Gán các view khác
                                placeholder.headlineView = placeholder.findViewById(binder.titleTextViewId)
                                placeholder.bodyView = placeholder.findViewById(binder.bodyTextViewId)
                                placeholder.callToActionView = placeholder.findViewById(binder.callToActionButtonId)
                                placeholder.iconView = placeholder.findViewById(binder.iconImageViewId)
                                placeholder.advertiserView = placeholder.findViewById(binder.advertiserTextViewId)

                                // The wrapper is attached to the container before it is populated,
                                // the same order inflateNativeAd uses.
                                container.removeAllViews()
                                container.addView(placeholder)

                                populateNativeAdView(placeholder, readyAd)
                                placeholder
                            } else {
                                // Fallback nếu không có binder
                                inflateNativeAd(context, container, readyAd, R.layout.weldero_admob_native_small)
                            }
                        }

                        else -> inflateNativeAd(
                            context, container, readyAd, R.layout.weldero_admob_native_small
                        )
                    }


                    // Custom layouts keep their own styling. For the built-in layouts, -1 from
                    // getColorCTA or getStyle means no override; a colour tints both the
                    // call-to-action button and the ads tag view, found by fixed ids that may be
                    // absent.
                    if (adRequest.getType() != Type.Custom) {
                        if (adRequest.getColorCTA() != -1) {
                            val btn = adView.findViewById<Button>(R.id.ad_call_to_action)
                            btn?.backgroundTintList =
                                ColorStateList.valueOf(adRequest.getColorCTA())
                            val tag = adView.findViewById<TextView?>(R.id.tv_ads)
                            tag?.backgroundTintList =
                                ColorStateList.valueOf(adRequest.getColorCTA())
                        }
                        if (adRequest.getStyle() != -1) {
                            adView.setBackgroundResource(adRequest.getStyle())
                        }
                    }

                    // onAdShown and addBannerAd run before any chained load, so they act while the
                    // shown ad is still stored.
                    onAdShown(adRequest)
                    addBannerAd(context, container)
                    // When loading next is allowed, another load starts right after the show,
                    // using a fresh request built from the context only. The shown ad is dropped
                    // first (not destroyed, it is on screen), so that load requests a new one.
                    if (adRequest.isAllowLoadNext) {
                        nativeAd = null
                        // The chained load passes showOnLoad as false.
                        load(AdRequest(AdRequest.Builder(context)), false)
                        // frequencyListener receives true when a follow-up load was started and
                        // false otherwise.
                        frequencyListener?.onResult(null, true)
                    } else {
                        frequencyListener?.onResult(null, false)
                    }
                } else {
                    notifyShowError(adShowedListener, ErrorCode.SHOW_ERROR)
                }
            } else {
                // With no container only NO_VIEW_TO_ATTACH is reported; nativeAd is kept for a
                // later show.
                adShowedListener?.onError(ErrorCode.NO_VIEW_TO_ATTACH)
            }
        }
        container?.let { scheduleOnView(it, adRequest) }
    }

    /**
     * Requests one native ad when frequency allows, otherwise hands the request to handleRejected.
     * An ad already stored completes the load at once through onLoadCompleted, with no placeholder
     * and no network request.
     */
    override fun load(adRequest: AdRequest, showOnLoad: Boolean) {
        if (isFrequencyAllowed()) {
            val container = adRequest.view
            val context = adRequest.context
            if (nativeAd != null) {
                onLoadCompleted(showOnLoad, adRequest, false)
                return
            }

            if (container != null) {  // Kiểm tra container không null
                when (adRequest.getType()) {
                    Type.Medium -> inflateBanner(
                        context,
                        container,
                        R.layout.weldero_shimmer_native_medium,
                        adRequest.getColorCTA(),
                        adRequest.getStyle()
                    )

                    Type.Big -> inflateBanner(
                        context,
                        container,
                        R.layout.weldero_shimmer_native_big,
                        adRequest.getColorCTA(),
                        adRequest.getStyle()
                    )

                    Type.Full -> inflateBanner(
                        context,
                        container,
                        R.layout.weldero_shimmer_native_full,
                        adRequest.getColorCTA(),
                        adRequest.getStyle()
                    )
                    // Custom uses only the binder's loadingView; without one the container is left
                    // as it is.
                    Type.Custom -> {
                        val binder = (adRequest as? NativeAdRequest)?.nativeAdViewBinder
                        val customShimmer = binder?.loadingView
                        if (customShimmer != null) {
                            container.removeAllViews()
                            container.addView(customShimmer)
                        }
                    }
                    else -> inflateBanner(
                        context,
                        container,
                        R.layout.weldero_shimmer_native_small,
                        adRequest.getColorCTA(),
                        adRequest.getStyle()
                    )

                }
            }


            // Video creatives start muted.
            val videoOptions =
                VideoOptions.Builder().setStartMuted(true).build()

            val adOptions: NativeAdOptions =
                NativeAdOptions.Builder().setVideoOptions(videoOptions).build()
            // The fixed unit id replaces adCode whenever AdLogger.debugBuild is true.
            val unitId =
                if (AdLogger.debugBuild) "ca-app-pub-3940256099942544/2247696110" else adCode
            val adLoader: AdLoader = AdLoader.Builder(context, unitId).forNativeAd {
                if (it != null) {
                    val responseInfo = it.responseInfo
                    // An adapter class name containing PrebidNativeAdapter means the Prebid
                    // mediation adapter served the ad, recorded as APP_EVENT_RECEIVED; any other
                    // source is recorded as LOADED.
                    val adapterClassName = responseInfo?.mediationAdapterClassName
                    if (responseInfo != null && adapterClassName != null && adapterClassName.contains(
                            "PrebidNativeAdapter"
                        )
                    ) {
                        prebidHelper.updateStatus(AdEvent.APP_EVENT_RECEIVED)
                    } else {
                        prebidHelper.updateStatus(AdEvent.LOADED)
                    }

                    it.setOnPaidEventListener {
                        val valueMicros = it.valueMicros

                        // valueMicros counts millionths of the currency unit, so 2500 micros
                        // becomes 0.0025 before being reported as estimated earnings with its
                        // currency code.
                        val adValue = valueMicros.toDouble() / 1000000

                        AdLogger.logDebug("adValue native: $it")
                        AdLogger.logDebug("adValue native: $adValue")
                        reportMetrics(AdEvent2.EstEarning, Revenue(adValue, it.currencyCode))
                    }
                    // Only the ad is stored here. Load success and failure reach the base class
                    // through AdmobNativeAdListener.
                    nativeAd = it
                }
            }.withAdListener(AdmobNativeAdListener(this, adRequest, showOnLoad)).withNativeAdOptions(adOptions)
                .build()
            // Prebid demand is used only when the config's prebidMethod is ADMOB and it has a
            // cacheKey; otherwise the loader runs a plain request.
            val prebidCode =
                if (isPrebid()) {
                    adConfig?.cacheKey
                } else {
                    null
                }
            if (prebidCode != null) {
                val customNativeAdUnit =
                    CustomNativeAdUnit(if (AdLogger.testMode) "prebid-demo-banner-native-styles" else prebidCode, prebidHelper)

                prebidHelper.addAssets(customNativeAdUnit)
                // The same bundle object is registered with the Google request and passed to
                // fetchDemand, and loadAd runs only inside the fetchDemand callback, so the
                // request goes out after fetchDemand has had the bundle.
                val prebidNativeAdapterExtras = android.os.Bundle()
                val prebidRequest = com.google.android.gms.ads.AdRequest.Builder().addNetworkExtrasBundle(
                    PrebidNativeAdapter::class.java,
                    prebidNativeAdapterExtras
                ).build()
                customNativeAdUnit.fetchDemand(prebidNativeAdapterExtras) {
                    adLoader.loadAd(prebidRequest)
                }
            } else {
                // The count of 1 asks the loader for a single ad.
                adLoader.loadAds(com.google.android.gms.ads.AdRequest.Builder().build(), 1)
            }
            // PA_Loaded is counted here only when the config is not Prebid.
            if (!isPrebid()) {
                reportMetrics(AdEvent2.PA_Loaded, null)
            }
        } else {
            handleRejected(adRequest, true)
        }
    }

    /**
     * A null config gives false, so a config is required for any Prebid path.
     */
    override fun isPrebid(): Boolean {
        return adConfig?.prebidMethod == PrebidAdServer.ADMOB
    }

    /**
     * The base release runs first; the stored ad is then destroyed and cleared, so the next load
     * fetches a new one.
     */
    override fun release() {
        super.release()
        nativeAd?.destroy()
        nativeAd = null
    }

    override fun getPartnerId(): String {
        return prebidHelper.bidder
    }

    companion object {
        /**
         * Inflates the layout without a parent, makes it the container's only child, registers the
         * asset views by the fixed ids and populates it. Any exception while binding is printed
         * and the partly bound view is still returned, so callers always get the attached view.
         */
        private fun inflateNativeAd(
            context: Context, container: ViewGroup, ad: NativeAd, @LayoutRes layoutRes: Int
        ): NativeAdView {
            val nativeAdViewGroup =
                LayoutInflater.from(context).inflate(layoutRes, null) as NativeAdView
            container.removeAllViews()

            container.addView(nativeAdViewGroup)

            return try {
                // The generic findViewById infers the target type from each setter, so an id bound
                // to a different view class throws and lands in the catch below.
                nativeAdViewGroup.mediaView = nativeAdViewGroup.findViewById(R.id.ad_media)
                nativeAdViewGroup.headlineView = nativeAdViewGroup.findViewById(R.id.ad_headline)
                nativeAdViewGroup.bodyView = nativeAdViewGroup.findViewById(R.id.ad_body)
                nativeAdViewGroup.callToActionView =
                    nativeAdViewGroup.findViewById(R.id.ad_call_to_action)
                nativeAdViewGroup.iconView = nativeAdViewGroup.findViewById(R.id.ad_logo)
                nativeAdViewGroup.starRatingView = nativeAdViewGroup.findViewById(R.id.ad_stars)
                nativeAdViewGroup.also {
                    populateNativeAdView(it, ad)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                nativeAdViewGroup
            }

        }

        /**
         * Text assets that are null leave their TextView INVISIBLE, keeping its space, while a
         * missing icon sets the ImageView GONE. setNativeAd is called last, after every asset view
         * has been filled.
         */
        private fun populateNativeAdView(
            adView: NativeAdView, nativeAd: NativeAd
        ) {
            adView.visibility = View.VISIBLE
            val callToActionView = adView.callToActionView
            bindText(nativeAd.callToAction, callToActionView)

            val iconView = adView.iconView
            val logoDrawable = nativeAd.icon?.drawable
            if (iconView is ImageView) {
                iconView.visibility = if (logoDrawable != null) View.VISIBLE else View.GONE
                if (logoDrawable != null) {
                    iconView.setImageDrawable(logoDrawable)
                }
            }

            val priceView = adView.priceView
            bindText(nativeAd.price, priceView)

            val storeView = adView.storeView
            bindText(nativeAd.store, storeView)

            val bodyView = adView.bodyView
            bindText(nativeAd.body, bodyView)

            val advertiserView = adView.advertiserView
            bindText(nativeAd.advertiser, advertiserView)

            val headlineView = adView.headlineView
            bindText(nativeAd.headline, headlineView)
            adView.setNativeAd(nativeAd)
        }

        /**
         * Views that are null or not TextView are ignored. Null text clears the view and makes it
         * INVISIBLE; empty but non-null text keeps it visible.
         */
        private fun bindText(text: CharSequence?, view: View?) {
            if (view is TextView) {
                view.visibility = if (text != null) View.VISIBLE else View.INVISIBLE
                view.text = text
            }
        }
    }
}
