/*
 * Loads and shows a Google Mobile Ads interstitial. load checks frequency and readiness, then
 * builds a request whose AdMob extras bundle is shared with a Prebid bridge. It either loads
 * directly or goes through loadWithMediation, which fetches Prebid demand on a background executor
 * and posts the load to the main thread unless the timeout fires first. The load callback stores
 * the ad, records the bid status on adInfo and reports the result; show attaches a full-screen
 * callback and shows the ad on an Activity. interstitialAd is the state that isReadyToShow and
 * show both depend on.
 */
package ads.admob

import android.app.Activity
import android.content.Context
import android.os.Bundle
import app.ads.config.AdEvent2
import app.ads.config.Revenue
import app.model.PrebidConfig
import app.model.PrebidAdServer
import ads.core.FrequencyAd
import ads.mraid.AdHelper
import ads.mraid.AdLogger
import ads.mraid.BidStatusTracker
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest as GoogleAdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.model.ErrorCode
import java.util.concurrent.Executors
import org.prebid.mobile.api.data.FetchDemandResult
import org.prebid.mobile.api.mediation.MediationInterstitialAdUnit
import org.prebid.mobile.eventhandlers.AdEvent

/**
 * Interstitial ad loaded through Google Mobile Ads. It uses Prebid mediation only when isPrebid()
 * is true and config has a partner unit id.
 */
class AdmobInterstitial(
    id: String,
    adCode: String,
    appKeyId: String,
    timeout: Long,
    interval: Long,
    limit: Long,
    val config: PrebidConfig?
) : FrequencyAd(id, adCode, appKeyId, timeout, interval, limit) {

    /** Fields, not properties: the Java callback and bridge read and clear them directly. */
    @JvmField
    var interstitialAd: InterstitialAd? = null
    @JvmField
    val adInfo = BidStatusTracker(id, config)
    /**
     * Reset to false at the start of each loadWithMediation call. The fetchDemand callback sets
     * it, and the main-thread timeout reads it to decide whether to give up.
     */
    var demandFetched: Boolean = false

    override fun getPartnerId(): String {
        // The bidder recorded on the tracker.
        return adInfo.bidder
    }

    override fun isPrebid(): Boolean {
        return config?.prebidMethod == PrebidAdServer.ADMOB
    }

    override fun getPartnerName(): String {
        // An MD5 of a fixed string, the same for every instance.
        return AdHelper.md5("AdmobInterstitial")
    }

    /**
     * Needs both base readiness and a held ad, which is cleared on dismissal and release.
     */
    override fun isReadyToShow(): Boolean {
        return super.isReadyToShow() && interstitialAd != null
    }

    override fun release() {
        super.release()
        // Cleared after the base release, so isReadyToShow stays false until another load stores
        // an ad.
        interstitialAd = null
    }

    override fun show(request: AdRequest) {
        val activity = request.context
        adShowedListener = request.adShowedListener
        // InterstitialAd.show needs an Activity. The error code is REJECT_BY_FREQUENCY only when
        // frequency is what blocked the show, otherwise SHOW_ERROR.
        if (isShowAllowed() && isReadyToShow() && activity is Activity) {
            // The callback is attached before show so it receives every event of this show.
            interstitialAd?.fullScreenContentCallback = AdMobFullScreenCallback(this, request, activity)
            // show returns nothing, so the error branch runs only when interstitialAd is null at
            // this point.
            interstitialAd?.show(activity) ?: run {
                notifyShowError(adShowedListener, ErrorCode.SHOW_ERROR)
            }
            // Reported for every allowed show, including one that ended in the show error above.
            frequencyListener?.onResult(null, false)
        } else {
            notifyShowError(adShowedListener, if (isFrequencyAllowed()) ErrorCode.SHOW_ERROR else ErrorCode.REJECT_BY_FREQUENCY)
        }
    }

    /**
     * Fetches Prebid demand on a new single-thread executor, then loads the interstitial on the
     * main thread.
     */
    fun loadWithMediation(
        context: Context,
        request: AdRequest,
        mediationAdUnit: MediationInterstitialAdUnit,
        adRequest: GoogleAdRequest,
        loadCallback: InterstitialAdLoadCallback
    ) {
        // A new single-thread executor for each call; it runs only the fetchDemand call, and the
        // timeout below may shut it down.
        val executor = Executors.newSingleThreadExecutor()
        demandFetched = false
        // Wall-clock start, so the callback's elapsed time includes any wait on the executor.
        val fetchStart = System.currentTimeMillis()
        executor.execute {
            mediationAdUnit.fetchDemand { result: FetchDemandResult ->
                demandFetched = true
                val elapsed = System.currentTimeMillis() - fetchStart
                // A negative refreshTimeout means no limit; a late result loads nothing.
                if (elapsed <= refreshTimeout || refreshTimeout < 0) {
                    // The load is posted to the main thread whatever thread Prebid calls back on.
                    android.os.Handler(android.os.Looper.getMainLooper()).post {
                        InterstitialAd.load(context, adCode, adRequest, loadCallback)
                    }
                }
            }
        }
        // Gives up on the demand fetch once the timeout has passed without a result.
        if (refreshTimeout > 0) {
            android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
                // Runs on the main thread refreshTimeout ms after the call: if the callback has
                // not set demandFetched, the executor is stopped and the request ends as a load
                // timeout.
                if (!demandFetched && !executor.isShutdown) {
                    executor.shutdownNow()
                    onLoadTimeout(request)
                }
            }, refreshTimeout)
        }
    }

    override fun load(request: AdRequest, reload: Boolean) {
        val context = request.context
        if (!isFrequencyAllowed()) {
            handleRejected(request, false)
            return
        }
        // An already loaded ad completes at once, without a new request.
        if (isReadyToShow()) {
            onLoadCompleted(reload, request, true)
            return
        }
        // The same bundle goes into the request extras and to the Prebid bridge.
        val bundle = Bundle()
        val adRequest = GoogleAdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter::class.java, bundle).build()
        val loadCallback = object : InterstitialAdLoadCallback() {
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                // A failure drops any ad held from before, marks the bid FAILED and ends the
                // request as a load timeout.
                interstitialAd = null
                adInfo.updateStatus(AdEvent.FAILED)
                onLoadTimeout(request)
            }

            override fun onAdLoaded(ad: InterstitialAd) {
                interstitialAd = ad
                // Without responseInfo, the name is empty and the fill is reported as LOADED.
                val adapter = ad.responseInfo?.mediationAdapterClassName ?: ""
                // A fill through Prebid's interstitial adapter marks the bid APP_EVENT_RECEIVED;
                // any other adapter marks it LOADED.
                if (adapter.contains("PrebidInterstitialAdapter")) {
                    adInfo.updateStatus(AdEvent.APP_EVENT_RECEIVED)
                } else {
                    adInfo.updateStatus(AdEvent.LOADED)
                }
                ad.setOnPaidEventListener {
                    // Micros to currency units: 2_000_000 micros becomes 2.0.
                    val revenue = it.valueMicros.toDouble() / 1_000_000.0
                    AdLogger.logDebug("adValue interstitial: $revenue")
                    reportMetrics(AdEvent2.EstEarning, Revenue(revenue, it.currencyCode))
                }
                // For prebid ads, the last argument is false. Non-prebid loads pass true.
                onLoadResult(reload, request, !isPrebid())
            }
        }
        // Null unless Prebid is on and config names a partner unit; a Prebid setup without one
        // loads directly with the AdMob extras.
        val partnerUnitId = if (isPrebid()) config?.partnerSettings else null
        if (partnerUnitId != null) {
            // The bridge gets the same bundle the request carries, together with this ad.
            val mediationAdUnit = MediationInterstitialAdUnit(
                context,
                partnerUnitId,
                adInfo.getAdUnitFormats(),
                AdMobInterstitialBridge(bundle, this)
            )
            loadWithMediation(context, request, mediationAdUnit, adRequest, loadCallback)
        } else {
            InterstitialAd.load(context, adCode, adRequest, loadCallback)
        }
        // PA_Loaded is reported here only for requests that do not use Prebid.
        if (!isPrebid()) {
            reportMetrics(AdEvent2.PA_Loaded, null)
        }
    }
}
