/*
 * Loads a native ad through the AdMob AdLoader and shows it as a full-screen view. When Prebid is
 * configured, bids are fetched first and the AdMob request is sent from the bid callback, with a
 * main-looper timer for timeouts. The loaded ad lives in nativeAd, which makes isReadyToShow true.
 * show later inflates a NativeAdView, binds the assets, applies the request's CTA colour and
 * background style, and hands the view to FullScreenAdLauncher. load must succeed before show, and
 * release destroys the ad so the next load fetches again.
 */
package ads.admob

import ads.mraid.AdHelper.getColorCTA
import ads.mraid.AdHelper.getStyle

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView

import io.weldero.mobile.ads.R
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.model.ErrorCode

import java.util.concurrent.Executors

import org.prebid.mobile.CustomNativeAdUnit
import org.prebid.mobile.ResultCode
import org.prebid.mobile.admob.PrebidNativeAdapter
import org.prebid.mobile.eventhandlers.AdEvent

import ads.core.FrequencyAd
import ads.mraid.AdHelper
import ads.mraid.AdLogger
import ads.mraid.BidStatusTracker
import ads.mraid.FullScreenAdLauncher
import app.ads.config.AdEvent2
import app.ads.config.Revenue
import app.model.PrebidConfig
import app.model.PrebidAdServer

/**
 * Full-screen native placement gated by the FrequencyAd base; a non-null config can switch loading
 * to the Prebid path.
 */
class AdmobNativeFullScreen(
    id: String,
    adCode: String,
    appKeyId:String,
    timeout: Long,
    refreshTimeout: Long,
    limit: Long,
    private val config: PrebidConfig?
) : FrequencyAd(id, adCode,appKeyId, timeout, refreshTimeout, limit) {

    /**
     * Set only in the forNativeAd callback and cleared by release; its presence alone decides
     * isReadyToShow.
     */
    private var nativeAd: NativeAd? = null
    /**
     * Its status becomes APP_EVENT_RECEIVED or LOADED per loaded ad, its bidder value is the
     * partner id, and it backs each CustomNativeAdUnit.
     */
    val bidder = BidStatusTracker(id, config)

    /**
     * Assigned in load just before loadWithPrebid, which reads it on the executor thread.
     */
    private var prebidUnit: CustomNativeAdUnit? = null

    /**
     * Reset to false when a Prebid fetch starts and set to true by the demand callback on the
     * executor thread; the main-looper timeout reads it to decide whether to give up.
     */
    private var bidsReady = false

    override fun show(request: AdRequest) {
        adShowedListener = request.adShowedListener
        val container = request.view
        val activity = request.context
        // Both checks are needed: isShowAllowed also needs loaded, and isReadyToShow needs
        // nativeAd. On rejection the error is SHOW_ERROR while frequency still allows, otherwise
        // REJECT_BY_FREQUENCY.
        if (isShowAllowed() && isReadyToShow()) {
            val ad = nativeAd
            if (ad != null) {
                // Inflated without a parent; the cast sits outside the try, so the layout root
                // must be a NativeAdView.
                val adView = LayoutInflater.from(activity).inflate(
                    R.layout.weldero_admob_native_full,
                    null
                ) as NativeAdView
                                adView.let { view ->
                    try {
                        view.mediaView = view.findViewById(R.id.ad_media)
                        view.headlineView = view.findViewById(R.id.ad_headline)
                        view.bodyView = view.findViewById(R.id.ad_body)
                        view.callToActionView = view.findViewById(R.id.ad_call_to_action)
                        view.iconView = view.findViewById(R.id.ad_logo)
                        view.starRatingView = view.findViewById(R.id.ad_stars)
                        populateNativeAdView(view, ad)
                    } catch (error: Exception) {
                        error.printStackTrace()
                    }

                    val color = request.getColorCTA()
                    // A value of -1 leaves the layout's own tint on the button and the label.
                    if (color != -1) {
                        view.findViewById<Button>(R.id.ad_call_to_action)?.backgroundTintList =
                            ColorStateList.valueOf(color)
                        view.findViewById<TextView>(R.id.tv_ads)?.backgroundTintList =
                            ColorStateList.valueOf(color)
                    }

                    val bg = request.getStyle()
                    if (bg != -1) {
                        view.setBackgroundResource(bg)
                    }
                }

                // The forwarder wraps this ad and the request, so lifecycle events from the
                // launched screen reach this object.
                FullScreenAdLauncher.launch(activity,adView,AdLifecycleForwarder(this, request,activity))
            } else {
                notifyShowError(adShowedListener, ErrorCode.SHOW_ERROR)
            }
        } else {
            notifyShowError(
                adShowedListener,
                if (isFrequencyAllowed()) ErrorCode.SHOW_ERROR else ErrorCode.REJECT_BY_FREQUENCY
            )
        }
    }

    override fun load(request: AdRequest, isShow: Boolean) {
        val context = request.context
        if (isFrequencyAllowed()) {
            // An ad that is already held completes the load at once without a new network request.
            if (isReadyToShow()) {
                onLoadCompleted(isShow, request, false)
                return
            }
            val videoOption = VideoOptions.Builder()
                .setStartMuted(true)
                .build()

            val adOption = NativeAdOptions.Builder()
                .setVideoOptions(videoOption)
                .build()
            // While logging is enabled, a fixed unit id replaces adCode.
            val adUnit = if (AdLogger.logEnabled) {
                "ca-app-pub-3940256099942544/2247696110"
            } else {
                adCode
            }
            val adLoader = AdLoader.Builder(context, adUnit)
                .forNativeAd { ad: NativeAd ->
                    val sdkName = ad.responseInfo?.mediationAdapterClassName
                    // A mediation adapter class name containing PrebidNativeAdapter marks the ad
                    // as served through Prebid; every other source counts as a plain load.
                    if (sdkName != null && sdkName.contains("PrebidNativeAdapter")) {
                        bidder.updateStatus(AdEvent.APP_EVENT_RECEIVED)
                    } else {
                        bidder.updateStatus(AdEvent.LOADED)
                    }
                    ad.setOnPaidEventListener { adValue ->
                        val revenue = adValue.valueMicros.toDouble() / 1_000_000.0
                        AdLogger.logDebug("adValue native: $adValue")
                        AdLogger.logDebug("adValue native: $revenue")
                        val eventRevenue = Revenue(revenue, adValue.currencyCode)
                        reportMetrics(AdEvent2.EstEarning, eventRevenue)
                    }
                    nativeAd = ad

                }
                .withAdListener(AdmobAdListener(this, request, isShow))
                .withNativeAdOptions(adOption).build()
            // without a prebid config id the ad is loaded directly
            val prebidConfigId = if (isPrebid()) config?.partnerSettings else null
            if (prebidConfigId != null) {
                // testMode swaps the configured Prebid id for a fixed demo id.
                val bidId = if (AdLogger.testMode) {
                    "prebid-demo-banner-native-styles"
                } else {
                    prebidConfigId
                }
                val nativeAdUnit = CustomNativeAdUnit(bidId, bidder)
                bidder.addAssets(nativeAdUnit)
                prebidUnit = nativeAdUnit
                loadWithPrebid(request, adLoader)
            } else {
                // Requests exactly one native ad.
                adLoader.loadAds(com.google.android.gms.ads.AdRequest.Builder().build(), 1)
            }
            // Counted when the request is issued, not when it completes; Prebid loads skip this
            // count.
            if (!isPrebid()) {
                // count request
                reportMetrics(AdEvent2.PA_Loaded, null)
            }
        } else {
            // Frequency exhausted: no request is made.
            handleRejected(request, true)
        }
    }

    override fun isShowAllowed(): Boolean {
        return loaded && super.isShowAllowed()
    }

    override fun isReadyToShow(): Boolean {
        return nativeAd != null
    }

    override fun getPartnerId(): String {
        // Partner id comes from the bid tracker, not from this class.
        return bidder.bidder
    }

    override fun isPrebid(): Boolean {
        // A null config or any other prebidMethod means a direct AdMob load.
        return config?.prebidMethod == PrebidAdServer.ADMOB
    }

    override fun release() {
        super.release()
        // destroy frees the SDK's resources; clearing the field makes isReadyToShow false, so the
        // next load fetches a fresh ad.
        nativeAd?.destroy()
        nativeAd = null
    }

    override fun getPartnerName(): String {
        // The partner name is the MD5 of a fixed class-name string, not of the runtime class name.
        return AdHelper.md5("AdmobNativeFullScreen")
    }

    /**
     * Price, store and advertiser views are never assigned in show, so bindTextView skips them.
     * setNativeAd is called last, after every asset view has its content.
     */
    private fun populateNativeAdView(nativeAdView: NativeAdView, nativeAd: NativeAd) {
        nativeAdView.visibility = View.VISIBLE
        nativeAdView.let {
            val callToAction = it.callToActionView
            bindTextView(nativeAd.callToAction, callToAction)

            val icon = it.iconView
            var iconDrawable: Drawable? = null
            if (nativeAd.icon != null) {
                iconDrawable = nativeAd.icon?.drawable
            }
            if (icon is ImageView) {
                icon.visibility = if (iconDrawable != null) View.VISIBLE else View.GONE
                if (iconDrawable != null) {
                    icon.setImageDrawable(iconDrawable)
                }
            }

            bindTextView(nativeAd.price, it.priceView)
            bindTextView(nativeAd.store, it.storeView)
            bindTextView(nativeAd.body, it.bodyView)
            bindTextView(nativeAd.advertiser, it.advertiserView)
            bindTextView(nativeAd.headline, it.headlineView)
            it.setNativeAd(nativeAd)
        }
    }

    private fun bindTextView(content: String?, view: View?) {
        (view as? TextView)?.let {
            // INVISIBLE keeps the view's space, so a missing asset leaves the layout unchanged. A
            // null or non-TextView view is ignored.
            it.visibility = if (content != null) View.VISIBLE else View.INVISIBLE
            it.text = content
        }
    }

    private fun loadWithPrebid(request: AdRequest, loader: AdLoader) {
        // A new single-thread executor is created on each call; the timeout can stop it with
        // shutdownNow.
        val executor = Executors.newSingleThreadExecutor()
        bidsReady = false
        val start = System.currentTimeMillis()
        // The same extras bundle is attached to prebidRequest and handed to fetchDemand to receive
        // the bid data.
        val extras = Bundle()
        val prebidRequest = com.google.android.gms.ads.AdRequest.Builder()
            .addNetworkExtrasBundle(PrebidNativeAdapter::class.java, extras)
            .build()
        executor.execute {
            prebidUnit?.fetchDemand(extras) { resultCode: ResultCode ->
                bidsReady = true
                // The result code is ignored, so the AdMob request is sent whatever the demand
                // outcome, but only in time. A refreshTimeout of zero or less means no limit. With
                // 3000, a callback after 3500 ms sends nothing.
                if (refreshTimeout <= 0L || System.currentTimeMillis() - start <= refreshTimeout) {
                    loader.loadAd(prebidRequest)
                }
            }
        }
        // The timeout is armed only for a positive refreshTimeout. With 0, no timer runs and the
        // check above always loads.
        if (refreshTimeout > 0L) {
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed({
                // Fires only if no demand callback has arrived and the executor is still live.
                // Example: with refreshTimeout 3000 and no callback by 3000 ms, the executor is
                // stopped and onLoadTimeout is reported.
                if (!bidsReady && !executor.isShutdown) {
                    executor.shutdownNow()
                    onLoadTimeout(request)
                }
            }, refreshTimeout)
        }
    }
}
