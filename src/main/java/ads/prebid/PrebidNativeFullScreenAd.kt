/*
 * Loads a Prebid native ad and shows it full screen, under the frequency rules of FrequencyAd.
 * load either reuses a fresh loaded ad or builds a CustomNativeAdUnit and a NativeAdViewBuilder.
 * With GAM Prebid rendering configured, bids are fetched into an Ad Manager request that a Google
 * AdLoader then loads; otherwise the native ad is created from the Prebid cache id. On success
 * both paths bind the view and report through onLoadResult. show wraps the builder's view in a
 * FrameLayout and hands it to FullScreenAdLauncher, while adHandler tracks bid status from load
 * until release.
 */
package ads.prebid

import android.view.Gravity
import android.widget.FrameLayout
import ads.core.FrequencyAd
import ads.internal.WeldeRoAdUtils
import ads.mraid.AdHelper
import ads.mraid.AdLogger
import ads.mraid.BidStatusTracker
import ads.mraid.FullScreenAdLauncher
import app.ads.config.AdEvent2
import app.ads.config.Revenue
import app.model.PrebidConfig
import app.model.PrebidAdServer
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeCustomFormatAd
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.model.ErrorCode
import kotlinx.coroutines.launch
import org.prebid.mobile.CustomNativeAdUnit
import org.prebid.mobile.OnCompleteListener
import org.prebid.mobile.PrebidNativeAd
import org.prebid.mobile.ResultCode
import org.prebid.mobile.addendum.AdViewUtils
import org.prebid.mobile.eventhandlers.AdEvent

class PrebidNativeFullScreenAd(
    id: String,
    adCode: String,
    appKeyId: String,
    refreshTimeout: Long,
    private val loadTimeout: Long,
    impressionInterval: Long,
    private val config: PrebidConfig?
) : FrequencyAd(id, adCode, appKeyId, refreshTimeout, loadTimeout, impressionInterval) {
    /**
     * Bid state tracker keyed by the config's partnerSettings, or by the ad id when there is no
     * config; getPartnerId reads its bidder and release resets it.
     */
    @JvmField
    val adHandler = BidStatusTracker(config?.partnerSettings ?: id, config)
    /**
     * Set on each load that gets past the config check and replaced again on the cache-id path;
     * isReadyToShow requires it and show takes its view from it.
     */
    var container: NativeAdViewBuilder? = null

    override fun isPrebid(): Boolean {
        return true
    }

    override fun getPartnerName(): String {
        // Derived from a fixed label through AdHelper.md5, so it does not depend on this
        // instance's id or config.
        return AdHelper.md5("PrebidNativeFullScreen")
    }

    override fun getPartnerId(): String {
        return adHandler.bidder
    }

    override fun isReadyToShow(): Boolean {
        // A loaded flag alone is not enough: the ad also needs a container to take its view
        // from.
        return loaded && isFreshWithinHours(1L) && container != null
    }

    /**
     * Unlike isReadyToShow, this ignores load state and the container, but it blocks while
     * FrequencyAd.showing is set, a flag read through the class rather than this instance.
     */
    override fun isShowAllowed(): Boolean =
        isFrequencyAllowed() && !FrequencyAd.showing && isFreshWithinHours(1L)

    override fun release() {
        super.release()
        // The clear is launched on the WeldeRoAdUtils scope after the base release, and the bid
        // tracker is reset without waiting for it to run.
        WeldeRoAdUtils.scope.launch { NativeViewClearer(this@PrebidNativeFullScreenAd).clear() }
        adHandler.reset()
    }

    override fun load(adRequest: AdRequest, loadAttempt: Boolean) {
        // A frequency rejection is handled first, even when a loaded ad is waiting.
        if (isFrequencyAllowed().not()) {
            handleRejected(adRequest, true)
            return
        }
        // A still-fresh loaded ad with a container is reported as completed without sending a new
        // request.
        if (isReadyToShow()) {
            onLoadCompleted(loadAttempt, adRequest, false)
        } else {
            // Without a Prebid config no request can be built, so the load ends as a timeout.
            if (config == null) {
                onLoadTimeout(adRequest)
                return
            }

            // Test mode swaps in a fixed demo ad unit name for the configured adCode.
            val adName =
                if (AdLogger.testMode) "prebid-demo-banner-native-styles" else adCode
            val adUnit = CustomNativeAdUnit(adName, adHandler)
            adHandler.addAssets(adUnit)

            // A zero or negative loadTimeout starts no timer, so only the callbacks below end the
            // load.
            if (loadTimeout > 0) {
                startLoadTimer(loadTimeout, adRequest)
            }
            // Created before the request goes out so the GAM native callback has a builder to set
            // nativeAd on.
            container = NativeAdViewBuilder(this@PrebidNativeFullScreenAd, adRequest.context)
            // The GAM path needs the ad unit id from partnerSettings, the custom format id from
            // nativeId and the GAM Prebid rendering method; any other config takes the plain
            // Prebid cache path.
            if (config.partnerSettings != null && config.nativeId != null
                && config.prebidMethod == PrebidAdServer.GAM_PREBID_RENDERING
            ) {
                val nativeAdLoadedListener =
                    NativeAd.OnNativeAdLoadedListener { unifiedNativeAd: NativeAd ->
                        container?.nativeAd = unifiedNativeAd
                        unifiedNativeAd.setOnPaidEventListener {
                            // Paid events give revenue in micros, so a valueMicros of 1,250,000 is
                            // reported as an EstEarning of 1.25 in the event's currency.
                            this.reportMetrics(
                                AdEvent2.EstEarning,
                                Revenue(it.valueMicros / 1E6, it.currencyCode)
                            )
                        }
                        // The bid is marked LOADED before the view is bound and the result is
                        // reported.
                        adHandler.updateStatus(AdEvent.LOADED)

                        container?.bindView(adRequest)
                        onLoadResult(loadAttempt, adRequest, false)
                    }

                // A custom-format response carries the Prebid native ad. findNative reports the
                // result to PrebidNativeFullScreenListener.
                val customFormatAdLoadedListener =
                    NativeCustomFormatAd.OnCustomFormatAdLoadedListener { nativeCustomFormatAd: NativeCustomFormatAd ->
                        AdViewUtils.findNative(
                            nativeCustomFormatAd,
                            PrebidNativeFullScreenListener(this, adRequest, loadAttempt)
                        )
                    }
                val clickHandler: NativeCustomFormatAd.OnCustomClickListener =
                    object : NativeCustomFormatAd.OnCustomClickListener {
                        override fun onCustomClick(customFormatAd: NativeCustomFormatAd, assetName: String) {}
                    }

                // The same request instance goes to fetchDemand and then to loadAd, and loadAd
                // runs whatever the result code is.
                val request: AdManagerAdRequest = AdManagerAdRequest.Builder().build()
                val adLoader =
                    AdLoader.Builder(adRequest.context, config.partnerSettings)
                        .forNativeAd(nativeAdLoadedListener)
                        .forCustomFormatAd(
                            config.nativeId,
                            customFormatAdLoadedListener,
                            clickHandler
                        )
                        .withAdListener(GoogleFullScreenAdListener(this, adRequest))
                        .build()
                // Bids are attached to the GAM request before it is loaded.
                adUnit.fetchDemand(request, OnCompleteListener { resultCode: ResultCode? ->
                    adLoader.loadAd(request)
                })
            } else {
                // The bid result carries a cache id from which the native ad is built, and every
                // failure below ends the load as a timeout.
                adUnit.fetchDemand {
                    try {
                        AdLogger.logDebug("native ad " + it.resultCode)
                        // Any result other than SUCCESS ends the load.
                        if (it.resultCode !== ResultCode.SUCCESS) {
                            onLoadTimeout(adRequest)
                            return@fetchDemand
                        }
                        AdLogger.logDebug("nativeCacheId " + it.nativeCacheId)
                        // A null, empty or whitespace-only cache id cannot be turned into a
                        // PrebidNativeAd.
                        if (it.nativeCacheId == null || it.nativeCacheId?.isBlank() == true) {
                            onLoadTimeout(adRequest)
                            return@fetchDemand
                        }
                        val nativeAd = PrebidNativeAd.create(it.nativeCacheId)
                        // Replaces the builder created before fetchDemand with a fresh one for
                        // this ad.
                        container = NativeAdViewBuilder(this, adRequest.context)
                        container?.nativeAd = nativeAd
                        // This path records APP_EVENT_RECEIVED rather than LOADED as the bid
                        // status.
                        adHandler.updateStatus(AdEvent.APP_EVENT_RECEIVED)
                        container?.bindView(adRequest)
                        onLoadResult(loadAttempt, adRequest, false)
                    } catch (e: Exception) {
                        // Exceptions from creating or binding the ad end the load as a timeout
                        // instead of escaping the callback.
                        onLoadTimeout(adRequest)
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    override fun show(request: AdRequest) {
        // Stored before the checks so that a show error can be reported to it.
        adShowedListener = request.adShowedListener
        // A frequency block reports REJECT_BY_FREQUENCY; any other failed check, such as a stale
        // ad or a missing container, reports SHOW_ERROR.
        if ((isShowAllowed() && isReadyToShow()).not()) {
            notifyShowError(
                adShowedListener,
                if (isFrequencyAllowed()) ErrorCode.SHOW_ERROR else ErrorCode.REJECT_BY_FREQUENCY
            )
            return
        }
        val ctx = request.context
        container?.container?.let { preAd ->
            val bundleContent = FrameLayout(ctx).apply {
                // -1 is MATCH_PARENT and -2 WRAP_CONTENT, so the wrapper spans the full width and
                // takes the ad's height.
                layoutParams = FrameLayout.LayoutParams(-1, -2)
            }
            // The ad view keeps its own size and is centered inside the wrapper.
            bundleContent.addView(preAd, FrameLayout.LayoutParams(-2, -2).apply {
                gravity = Gravity.CENTER
            })
            FullScreenAdLauncher.launch(
                ctx,
                bundleContent,
                PrebidRewardedLifecycleListener(this@PrebidNativeFullScreenAd, request, ctx)
            )
        }
        // Runs even when the container view was null and no screen was launched.
        frequencyListener?.onResult(null, false)
    }
}
