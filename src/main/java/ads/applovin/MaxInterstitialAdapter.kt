package ads.applovin

import ads.mraid.AdHelper

import android.app.Activity
import android.os.Handler
import android.os.Looper
import app.model.PrebidConfig
import app.model.AdNetwork
import app.model.PrebidAdServer
import ads.core.FrequencyAd
import ads.mraid.AdLogger
import ads.mraid.AdSdkInitializer
import ads.mraid.BidStatusTracker
import com.applovin.mediation.ads.MaxInterstitialAd
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.interfaces.AdShowedListener
import io.weldero.mobile.ads.model.ErrorCode
import org.prebid.mobile.api.mediation.MediationInterstitialAdUnit
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * AppLovin MAX interstitial ad adapter.
 * Handles loading and display of AppLovin Max Interstitial ads.
 * Extends FrequencyAd to manage loading frequency and ad lifecycle.
 */
class MaxInterstitialAdapter(
    id: String,
    adCode: String,
    appKeyId: String,
    refreshTimeout: Long,
    impressionLimit: Long,
    impressionInterval: Long,
    config: PrebidConfig?
) : FrequencyAd(id, adCode, appKeyId, refreshTimeout, impressionLimit, impressionInterval) {

    override fun getPartnerName(): String = AdHelper.md5("MAXInterstitial")

    val config: PrebidConfig? = config
    @JvmField
    val demandTracker: BidStatusTracker = BidStatusTracker(id, config)
    var interstitialAd: MaxInterstitialAd? = null
    var fetched: Boolean = false

    override fun getPartnerId(): String = demandTracker.bidder

    /**
     * True only when a config exists and names MAX. A null config gives false.
     */
    override fun isPrebid(): Boolean {
        val status = config?.prebidMethod
        return status == PrebidAdServer.MAX
    }

    /**
     * Order: frequency cap, then reuse of a ready ad, then init. A non-Activity context is
     * rejected with LOADED_ERROR before any SDK work.
     */
    override fun load(request: AdRequest, autoLoad: Boolean) {
        val listener = request.adLoaderListener
        val context = request.context
        if (!isFrequencyAllowed()) {
            handleRejected(request, false)
            return
        }
        if (isReadyToShow()) {
            onLoadCompleted(autoLoad, request, true)
            return
        }
        if (context is Activity) {
            AdSdkInitializer.initNetwork(
                context,
                AdNetwork.MAX_LEGACY,
                appKeyId,
                MaxInterstitialInitListener(context, this, request, autoLoad)
            )
        } else {
            notifyLoadError(listener, ErrorCode.LOADED_ERROR)
        }
    }

    /**
     * On refusal, re-checking the cap distinguishes a frequency rejection from other show errors.
     */
    public override fun show(request: AdRequest) {
        adShowedListener = request.adShowedListener
        if (!isShowAllowed()) {
            val listener: AdShowedListener? = adShowedListener
            val code = if (isFrequencyAllowed()) ErrorCode.SHOW_ERROR else ErrorCode.REJECT_BY_FREQUENCY
            notifyShowError(listener, code)
            return
        }
        interstitialAd?.showAd()
    }

    /**
     * Needs both base readiness and a live ad. The ad is cleared on display, display failure and
     * release.
     */
    override fun isReadyToShow(): Boolean =
        super.isReadyToShow() && interstitialAd != null

    /**
     * The base release runs first. The ad is then destroyed and nulled, so isReadyToShow turns
     * false.
     */
    public override fun release() {
        super.release()
        if (interstitialAd != null) {
            interstitialAd!!.destroy()
            interstitialAd = null
        }
    }

    /**
     * Responsible for loading the ad with demand using the specified configuration.
     *
     * @param request The [AdRequest] containing all necessary information for the load operation.
     * @param configuration The [MediationInterstitialAdUnit] whose demand is fetched before the interstitial loads.
     */
    fun loadWithDemand(
        request: AdRequest,
        configuration: MediationInterstitialAdUnit) {

        // A fresh executor per call lets a timed-out fetch be shut down without affecting later
        // loads.
        val executor = Executors.newSingleThreadExecutor()
        val start = System.currentTimeMillis()
        // Reset before the fetch so the watchdog judges only this request.
        fetched = false
        executor.execute { fetchDemand(configuration, this, start, executor) }

        // Schedule fetch failing event
        if (refreshTimeout > 0) {
            val handler = Handler(Looper.getMainLooper())
            // With a 3000 ms timeout, a fetch still pending after 3 s is interrupted and reported
            // as a timeout. There is no watchdog when the timeout is 0 or less.
            handler.postDelayed({
                if (!fetched && !executor.isShutdown) {
                    executor.shutdownNow()
                    AdLogger.logDebug("call AdLoadFailed 2")
                    this.onLoadTimeout(request)
                }
            }, refreshTimeout)
        }
    }

    private fun fetchDemand(
        configuration: MediationInterstitialAdUnit,
        maxInterstitialAdapter:  MaxInterstitialAdapter,
        start: Long,
        executor: ExecutorService) {
        // fetched is set even for a failed result, so the watchdog does not fire afterwards, and
        // the executor's thread ends.
        configuration.fetchDemand { result ->
            maxInterstitialAdapter.fetched = true
            executor.shutdown()

            val end = System.currentTimeMillis()
            val timeSpent = end - start
            AdLogger.logDebug("elapsed time .... $timeSpent")
            // Late results are dropped, for example 3200 ms spent against 3000 ms. A timeout of
            // zero or less always loads.
            if (timeSpent > refreshTimeout && refreshTimeout > 0) {
            } else {
                // The ad may have been cleared by display, display failure or release while the
                // fetch ran.
                if (interstitialAd == null) {
                } else {
                    interstitialAd!!.loadAd()
                }
            }
        }
    }
}
