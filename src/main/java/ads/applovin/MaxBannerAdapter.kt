package ads.applovin

import ads.mraid.AdHelper

import android.os.Handler
import android.os.Looper
import app.model.PrebidConfig
import app.model.AdNetwork
import app.model.PrebidAdServer
import ads.core.FrequencyAd
import ads.mraid.AdSdkInitializer
import ads.mraid.BidStatusTracker
import ads.mraid.FullScreenAdLauncher
import com.applovin.mediation.ads.MaxAdView
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.interfaces.AdShowedListener
import io.weldero.mobile.ads.model.ErrorCode
import org.prebid.mobile.api.data.FetchDemandResult
import org.prebid.mobile.api.mediation.MediationBannerAdUnit
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** AppLovin MAX inline MREC banner — [show] opens the shared fullscreen host with the inline ad view. */
class MaxBannerAdapter(
    id: String,
    adCode: String,
    appKeyId: String,
    refreshTimeout: Long,
    impressionLimit: Long,
    impressionInterval: Long,
    config: PrebidConfig?
) : FrequencyAd(id, adCode, appKeyId, refreshTimeout, impressionLimit, impressionInterval) {

    override fun getPartnerName(): String = AdHelper.md5("MAXBannerFullScreen")

    val config: PrebidConfig? = config
    @JvmField
    val demandTracker: BidStatusTracker = BidStatusTracker(id, config)

    var adView: MaxAdView? = null
    var fetched: Boolean = false

    override fun getPartnerId(): String = demandTracker.bidder

    /**
     * True only when a config exists and names MAX as its network. A null config gives false.
     */
    override fun isPrebid(): Boolean {
        val status = config?.prebidMethod
        return status == PrebidAdServer.MAX
    }

    /** Not supported for this banner; always throws. */
    override fun isReadyToShow(): Boolean =
        throw NullPointerException()

    /**
     * adView is non-null only from init completion until a failed load or display, or release.
     */
    override fun isShowAllowed(): Boolean = adView != null && super.isShowAllowed()

    /**
     * The frequency cap is checked first. An already-loaded ad is then reported as loaded (last
     * argument true) without a new request. Only after that does SDK init build a new view.
     */
    override fun load(request: AdRequest, autoLoad: Boolean) {
        if (!isFrequencyAllowed()) {
            handleRejected(request, false)
            return
        }
        if (loaded) {
            onLoadCompleted(autoLoad, request, true)
            return
        }
        val context = request.context
        AdSdkInitializer.initNetwork(
            context,
            AdNetwork.MAX_LEGACY,
            appKeyId,
            BannerInitListener(this, context, autoLoad, request)
        )
    }

    /**
     * The inline view is hosted in the shared fullscreen activity. On refusal, re-checking the cap
     * picks REJECT_BY_FREQUENCY over SHOW_ERROR.
     */
    public override fun show(request: AdRequest) {
        adShowedListener = request.adShowedListener
        if (isShowAllowed() && loaded) {
            val context = request.context
            if (adView != null) {
                val attach = MaxLifecycleForwarder(this, request, context)
                FullScreenAdLauncher.launch(context, adView!!, attach)
            }
            frequencyListener?.onResult(null, false)
        } else {
            val listener: AdShowedListener? = adShowedListener
            val code = if (isFrequencyAllowed()) ErrorCode.SHOW_ERROR else ErrorCode.REJECT_BY_FREQUENCY
            notifyShowError(listener, code)
        }
    }

    /**
     * The base release runs first. The view is then destroyed and nulled, so isShowAllowed returns
     * false afterwards.
     */
    public override fun release() {
        super.release()
        adView?.destroy()
        adView = null
    }

    /**
     * Responsible for loading the ad with demand using the specified configuration.
     *
     * @param request The [AdRequest] containing all necessary information for the load operation.
     * @param configuration The [MediationBannerAdUnit] whose demand is fetched before the ad view loads.
     */
    fun loadWithDemand(request: AdRequest, configuration: MediationBannerAdUnit) {

        // Each call gets its own executor, so shutting down a timed-out fetch cannot affect a
        // later load.
        val executor = Executors.newSingleThreadExecutor()
        val start = System.currentTimeMillis()
        // Reset before the fetch starts, so the watchdog sees only this request's outcome.
        fetched = false
        executor.execute { fetchDemand(configuration,this,start,executor) }

        // Schedule fetch failing event
        if (refreshTimeout > 0) {
            val handler = Handler(Looper.getMainLooper())
            // Runs only for a positive timeout. With 3000 ms, a fetch still pending after 3 s is
            // interrupted and reported as a load timeout.
            handler.postDelayed({
                if (!this.fetched && !executor.isShutdown) {
                    executor.shutdownNow()

                    this.onLoadTimeout(request)
                }
            }, refreshTimeout)
        }
    }

    private fun fetchDemand(
        configuration: MediationBannerAdUnit,
        maxBannerAdapter: MaxBannerAdapter,
        start: Long,
        executor: ExecutorService
    ) {
        // fetched is set whatever the result, so the watchdog stands down even after a failed
        // fetch, and the executor's thread ends.
        configuration.fetchDemand { result: FetchDemandResult ->
            maxBannerAdapter.fetched = true
            executor.shutdown()

            val end = System.currentTimeMillis()
            val timeSpent = end - start
            // A result that arrives late is dropped, for example 3200 ms spent against a 3000 ms
            // timeout, because the timeout was already reported. A timeout of zero or less always
            // loads.
            if (timeSpent > refreshTimeout && refreshTimeout > 0) {
            } else {
                // The view may have been released or cleared by a failed load while the fetch ran.
                // In that case nothing is loaded.
                if (adView == null) {
                } else {
                    adView!!.loadAd()
                }
            }
        }
    }

    companion object {
        @JvmField
        var counter: Int = 0
    }
}
