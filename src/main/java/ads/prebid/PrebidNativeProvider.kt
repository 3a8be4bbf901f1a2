/*
 * Loads and shows native ads through the Prebid SDK, either by rendering a Prebid native ad built
 * from its cache id or, when configured for GAM rendering, by letting an AdLoader return a Google
 * NativeAd or a custom-format ad passed to AdViewUtils.findNative. load checks frequency, reuses a
 * holder that already exists, shows a loading placeholder in the request's view, then starts the
 * bid fetch whose callbacks fill nativeAdHolder, render it and report the result. show moves the
 * rendered container into the request's view, applies color and background overrides, reports
 * estimated earnings and may preload the next ad. release tears down the ad unit, the Google ad
 * and the earnings tracker.
 */
package ads.prebid

import ads.mraid.AdHelper.getColorCTA
import ads.mraid.AdHelper.getStyle
import ads.mraid.AdHelper.getType

import android.content.res.ColorStateList
import android.widget.Button
import android.widget.TextView
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener
import com.google.android.gms.ads.nativead.NativeCustomFormatAd.OnCustomFormatAdLoadedListener
import io.weldero.mobile.ads.R
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.base.NativeAdRequest
import io.weldero.mobile.ads.model.ErrorCode
import ads.core.BannerAd
import app.model.PrebidConfig
import app.model.PrebidAdServer
import app.ads.config.AdEvent2
import app.ads.config.Revenue
import ads.mraid.AdLogger
import ads.mraid.AdHelper
import ads.mraid.BidStatusTracker
import org.prebid.mobile.CustomNativeAdUnit
import org.prebid.mobile.PrebidNativeAd
import org.prebid.mobile.ResultCode
import org.prebid.mobile.addendum.AdViewUtils
import org.prebid.mobile.eventhandlers.AdEvent

class PrebidNativeProvider(
    id: String,
    adCode: String,
    appKeyId: String,
    loadTimeout: Long,
    showTimeout: Long,
    cacheTime: Long,
    val adConfig: PrebidConfig?
) : BannerAd(id, adCode, appKeyId, loadTimeout, showTimeout, cacheTime) {

    /**
     * Non-null once load has started a fetch or finished one; load treats it as ready, and show
     * also needs its adContainer to be built.
     */
    internal var nativeAdHolder: NativeAdRenderer? = null
    var gamNativeAd: NativeAd? = null
    /**
     * Holds the unit created by the most recent load that had a config; release destroys it.
     */
    var prebidAdUnit: CustomNativeAdUnit? = null
    /**
     * Keyed by partnerSettings when the config provides it, otherwise by this ad's id; it tracks
     * bid status and supplies the win price and the bidder used by show and getPartnerId.
     */
    var earningsTracker: BidStatusTracker =
        BidStatusTracker(adConfig?.partnerSettings ?: id, adConfig)

    override fun load(request: AdRequest, showOnLoad: Boolean) {
        AdLogger.logDebug("call loadAndShow ${isFrequencyAllowed()}")
        // A rejected request goes to handleRejected and starts no fetch.
        if (isFrequencyAllowed().not()) {
            AdLogger.logDebug("call updateWhenAdRejectFrequency")
            handleRejected(request, true)
            return
        }

        val view = request.view
        val context = request.context
        AdLogger.logDebug("call loadAndShow ${nativeAdHolder != null}()}")
        // A holder left from an earlier load is reported as completed at once instead of fetching
        // again. Because the holder is assigned before the bid fetch returns, a second load during
        // a pending fetch also takes this path.
        if (nativeAdHolder != null) {
            onLoadCompleted(showOnLoad, request, false)
            return
        }

        // Show a loading placeholder while the ad is fetched
        if (view != null) {
            // Medium and Big pick their matching shimmer layout, Custom swaps in the binder's
            // loadingView when one is supplied, and every other type gets the small shimmer.
            val adSize = request.getType()
            when (adSize) {
                NativeAdRequest.Type.Medium -> {
                    inflateBanner(
                        context,
                        view,
                        R.layout.weldero_shimmer_native_medium,
                        request.getColorCTA(),
                        request.getStyle()
                    )
                }

                NativeAdRequest.Type.Big -> {
                    inflateBanner(
                        context,
                        view,
                        R.layout.weldero_shimmer_native_big,
                        request.getColorCTA(),
                        request.getStyle()
                    )

                }

                NativeAdRequest.Type.Custom -> {
                    if (request is NativeAdRequest) {
                        // Without a loadingView the view keeps its current children.
                        val customView = request.nativeAdViewBinder?.loadingView
                        if (customView != null) {
                            view.removeAllViews()
                            view.addView(customView)
                        }
                    }
                }

                else -> inflateBanner(
                    context,
                    view,
                    R.layout.weldero_shimmer_native_small,
                    request.getColorCTA(),
                    request.getStyle()
                )
            }
        }

        if (adConfig != null) {
            // Test mode swaps in a fixed demo config id in place of adCode.
            val adUnit = CustomNativeAdUnit(
                if (AdLogger.testMode) "prebid-demo-banner-native-styles" else adCode,
                earningsTracker
            )
            earningsTracker.addAssets(adUnit)
            // Assigned before the fetch, so the GAM callback below can set its nativeAd on this
            // holder.
            nativeAdHolder = NativeAdRenderer(
                this,
                request.context
            )
            AdLogger.logDebug("call fetchDemand nativeAdView $nativeAdHolder")
            // The GAM path needs a partnerSettings value, a nativeId and the GAM_PREBID_RENDERING
            // method; any other config renders from the Prebid cache id instead.
            if (adConfig.partnerSettings != null && adConfig.nativeId != null && adConfig.prebidMethod == PrebidAdServer.GAM_PREBID_RENDERING) {
                val nativeListener =
                    OnNativeAdLoadedListener { nativeAd ->
                        gamNativeAd = nativeAd
                        nativeAdHolder?.nativeAd = nativeAd
                        // Paid events report value in micros; e.g. 1,250,000 micros becomes 1.25
                        // in the ad's currency code.
                        nativeAd.setOnPaidEventListener(
                            OnPaidEventListener { adValue: AdValue ->
                                val revenue =
                                    Revenue(
                                        adValue.valueMicros / 1000000.0,
                                        adValue.currencyCode
                                    )
                                reportMetrics(
                                    AdEvent2.EstEarning,
                                    revenue
                                )
                            }
                        )

                        earningsTracker.updateStatus(AdEvent.LOADED)
                        nativeAdHolder?.renderAd(request)
                        onLoadResult(showOnLoad, request, false)
                    }

                // Custom-format ads are handed to AdViewUtils.findNative, with a
                // PrebidNativeListener that receives this provider, the request and showOnLoad.
                val customformatListener = OnCustomFormatAdLoadedListener { customNativeAd ->
                    AdViewUtils.findNative(
                        customNativeAd,
                        PrebidNativeListener(
                            this,
                            request,
                            showOnLoad
                        )
                    )
                }

                val adManagerAdRequest: AdManagerAdRequest = AdManagerAdRequest.Builder().build()
                // partnerSettings serves as the ad unit id for AdLoader, and GoogleAdListener
                // receives the loader's ad events.
                val adLoader = AdLoader.Builder(request.context, adConfig.partnerSettings)
                    .forNativeAd(nativeListener)
                    .forCustomFormatAd(adConfig.nativeId, customformatListener) { customNativeAd, s ->
                        // Custom click routine
                    }
                    .withAdListener(GoogleAdListener(this, request))
                    .build()

                // The same AdManagerAdRequest goes to fetchDemand and then to loadAd, so the
                // Prebid unit can add its targeting before the request is sent; the callback
                // ignores the fetch result, so the GAM load runs even when no bid came back.
                adUnit.fetchDemand(adManagerAdRequest) {
                    // Attempt to load an ad
                    adLoader.loadAd(
                        adManagerAdRequest
                    )
                }
            } else {
                // Prebid rendering path: only a SUCCESS result can produce an ad, and any other
                // code or a thrown exception clears the holder and reports onLoadTimeout.
                adUnit.fetchDemand { bidInfo ->
                    try {
                        AdLogger.logDebug("native ad ${bidInfo.resultCode}")
                        if (bidInfo.resultCode == ResultCode.SUCCESS) {
                            AdLogger.logDebug("nativeCacheId ${bidInfo.nativeCacheId}")
                            // A success result with a blank cache id cannot be rendered, so it is
                            // treated as a failed load. A failed load drops the holder set above,
                            // so the next load fetches again.
                            if (bidInfo.nativeCacheId.isNullOrBlank()) {
                                nativeAdHolder = null
                                onLoadTimeout(request)
                            } else {
                                // A fresh holder replaces the one assigned before the fetch and
                                // carries the PrebidNativeAd built from the cache id.
                                val holder = NativeAdRenderer(this, request.context)
                                holder.nativeAd =
                                    PrebidNativeAd.create(bidInfo.nativeCacheId)
                                nativeAdHolder = holder
                                // This path marks the bid APP_EVENT_RECEIVED, whereas the GAM path
                                // marks it LOADED.
                                earningsTracker.updateStatus(AdEvent.APP_EVENT_RECEIVED)
                                nativeAdHolder?.renderAd(request)
                                onLoadResult(showOnLoad, request, false)
                            }
                        } else {
                            nativeAdHolder = null
                            onLoadTimeout(request)
                        }
                    } catch (ex: Exception) {
                        nativeAdHolder = null
                        onLoadTimeout(request)
                        ex.printStackTrace()
                    }
                }
            }
            // Assigned as soon as fetchDemand is called, before its callback runs, so release can
            // destroy a unit whose fetch is still pending.
            prebidAdUnit = adUnit
        } else {
            // With no config nothing is fetched and the holder stays null; the load is reported as
            // a timeout at once.
            onLoadTimeout(request)
        }
    }

    override fun show(request: AdRequest) {
        val view = request.view
        val context = request.context
        // Stored before any check, so each outcome below reports to this request's listener.
        adShowedListener = request.adShowedListener

        AdLogger.logDebug("isAllowShow() : ${isFrequencyAllowed()}")
        AdLogger.logDebug("isReady() : ${nativeAdHolder != null}")

        // Showing needs both frequency approval and a holder; the inner branches report
        // NO_VIEW_TO_ATTACH for a null view and SHOW_ERROR for a holder with no container.
        if (isFrequencyAllowed() && nativeAdHolder != null) {
            if (view != null) {
                val holder = nativeAdHolder?.adContainer
                if (holder != null) {
                    // The ad container replaces whatever the view holds, including the loading
                    // placeholder added by load.
                    view.removeAllViews()
                    view.addView(holder)
                    //Custom View
                    when (request.getType()) {
                        // Custom layouts are left as the binder built them, with no color or
                        // background override.
                        NativeAdRequest.Type.Custom -> {

                        }

                        else -> {
                            //Update if user set color override
                            val colorOverride = request.getColorCTA()
                            // -1 means no override was set, here and for the background below.
                            if (colorOverride != -1) {
                                // The call-to-action button and the tv_ads label get the same
                                // tint; the lookups are nullable, so a layout lacking either view
                                // still shows.
                                val buttonAction: Button? =
                                    holder.findViewById(R.id.ad_call_to_action)
                                buttonAction?.backgroundTintList =
                                    ColorStateList.valueOf(colorOverride)
                                val buttonAds: TextView? = holder.findViewById(R.id.tv_ads)
                                buttonAds?.backgroundTintList =
                                    ColorStateList.valueOf(colorOverride)
                            }


                            val backgroundOverride = request.getStyle()
                            if (backgroundOverride != -1) {
                                // getStyle is used as a drawable resource id for the container
                                // background.
                                holder.setBackgroundResource(backgroundOverride)
                            }

                        }
                    }
                    addBannerAd(request.context, view)
                    onAdShown(request)

                    // When the tracker holds a win, its price is reported as estimated earnings in
                    // USD right after the shown callback.
                    if (earningsTracker.ready) {
                        val revenue =
                            Revenue(
                                earningsTracker.winBidPrice,
                                "USD"
                            )
                        reportMetrics(
                            AdEvent2.EstEarning,
                            revenue
                        )
                    }

                    // With isAllowLoadNext, a fresh request holding only the context preloads the
                    // next ad without showing it. The shown holder is dropped first, so that load
                    // fetches a new ad.
                    if (request.isAllowLoadNext) {
                        // This request has no view, so the nested load skips the placeholder step.
                        val nextRequest = AdRequest(AdRequest.Builder(context))
                        nativeAdHolder = null
                        load(nextRequest, false)
                        frequencyListener?.onResult(null, true)
                    } else {
                        frequencyListener?.onResult(null, false)
                    }
                } else {
                    notifyShowError(adShowedListener, ErrorCode.SHOW_ERROR)
                }
            } else {
                //Callback view null
                adShowedListener?.onError(ErrorCode.NO_VIEW_TO_ATTACH)
            }
        } else {
            // Clears the view so no placeholder remains; when frequency is allowed the failure can
            // only be a missing holder, hence SHOW_ERROR.
            view?.removeAllViews()
            //Callback banner not ready or reject by frequency
            val error =
                if (isFrequencyAllowed()) ErrorCode.SHOW_ERROR else ErrorCode.REJECT_BY_FREQUENCY
            notifyShowError(adShowedListener, error)
        }

        // Runs for every show that has a view, whether it succeeded or failed.
        if (view != null) {
            scheduleOnView(view, request)
        }
    }

    override fun release() {
        super.release()
        AdLogger.logDebug("call destroy native")
        // With the holder null afterwards, the next load fetches a new ad instead of reporting the
        // old one as completed.
        prebidAdUnit?.destroy()
        nativeAdHolder = null
        gamNativeAd?.destroy()
        earningsTracker.reset()
    }

    /**
     * The partner name is AdHelper.md5 of a fixed label, not the label itself.
     */
    override fun getPartnerName(): String = AdHelper.md5("PrebidNative")

    /**
     * Taken from the earnings tracker, so it reflects whichever bidder the tracker has recorded.
     */
    override fun getPartnerId(): String = earningsTracker.bidder

    override fun isPrebid(): Boolean = true
}
