/*
 * A rewarded ad slot backed by AppLovin MAX, with optional Prebid demand fetched before the MAX
 * load. load checks the frequency limit, then either reuses an ad that is already ready or starts
 * MAX network setup through AdSdkInitializer with a MaxRewardInitListener, which creates the
 * MaxRewardedAd and stores it in maxAd. On the Prebid path, loadWithDemand runs fetchDemand on a
 * single-thread executor and races it against a main-looper timer. The shared demandFetched flag
 * and the executor's shutdown state decide which side reports the outcome. show needs an allowed
 * show, a ready ad and an Activity context.
 */
package ads.applovin

import ads.core.PlainAd
import ads.mraid.AdHelper
import ads.mraid.AdSdkInitializer
import ads.mraid.BidStatusTracker
import android.app.Activity
import android.os.Handler
import android.os.Looper
import app.model.PrebidConfig
import app.model.AdNetwork
import app.model.PrebidAdServer
import com.applovin.mediation.ads.MaxRewardedAd
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.model.ErrorCode
import org.prebid.mobile.api.data.FetchDemandResult
import org.prebid.mobile.api.mediation.MediationRewardedVideoAdUnit
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class MaxRewardAd(
    id: String, adCode: String, appKeyId: String, refreshTimeout: Long, limitPerDay: Long, timeout: Long,
    val config: PrebidConfig?
) : PlainAd(id, adCode, appKeyId, refreshTimeout, limitPerDay, timeout) {
    /**
     * Tracks bid status for this slot; getPartnerId reads its bidder.
     */
    @JvmField
    val adInfo = BidStatusTracker(id, config)
    /**
     * Set by MaxRewardInitListener.onDone once the network is set up, and cleared by release.
     */
    var maxAd: MaxRewardedAd? = null
    /**
     * Reset at the start of each loadWithDemand and set by onDemandFetched; onDemandTimeout reads
     * it to stay silent once demand has arrived.
     */
    var demandFetched = false

    override fun show(request: AdRequest) {
        val ctx = request.context
        adShowedListener = request.adShowedListener
        if (isShowAllowed() && isReadyToShow() && ctx is Activity) {
            // showAd returns Unit, so the SHOW_ERROR fallback runs only when maxAd is null.
            maxAd?.showAd() ?: notifyShowError(adShowedListener, ErrorCode.SHOW_ERROR)
        } else {
            // If frequency still allows a show, the failure came from the other checks or a
            // non-Activity context and is reported as SHOW_ERROR; otherwise it is
            // REJECT_BY_FREQUENCY.
            val code = if (isFrequencyAllowed()) ErrorCode.SHOW_ERROR else ErrorCode.REJECT_BY_FREQUENCY
            notifyShowError(adShowedListener, code)
        }
    }

    override fun load(request: AdRequest, loadOnly: Boolean) {
        val ctx = request.context
        val loaderListener = request.adLoaderListener
        if (isFrequencyAllowed()) {
            if (isReadyToShow()) {
                // With loadOnly true, a ready ad is reported loaded and shown at once; otherwise
                // it counts as loaded only while isFresh(refreshTimeout) holds, else a
                // LOADED_ERROR is sent.
                if (loadOnly){
                    loaderListener?.onLoaded()
                    show(request)
                }else if (isFresh(refreshTimeout)) loaderListener?.onLoaded()
                else notifyLoadError(loaderListener, ErrorCode.LOADED_ERROR)
            } else if (ctx is Activity) {
                // Network setup needs an Activity; the listener carries the request and loadOnly
                // so the load can finish after setup completes.
                AdSdkInitializer.initNetwork(
                    ctx, AdNetwork.MAX_LEGACY, appKeyId,
                    MaxRewardInitListener(ctx, this, request, loadOnly)
                )
            } else notifyLoadError(loaderListener, ErrorCode.LOADED_ERROR)
        } else handleRejected(request, false)
    }

    override fun getPartnerId(): String = adInfo.bidder
    /**
     * A null config gives false, so only a present config with prebidMethod MAX takes the Prebid
     * path.
     */
    override fun isPrebid(): Boolean = config?.prebidMethod == PrebidAdServer.MAX
    override fun getPartnerName(): String = AdHelper.md5("MAXReward")

    override fun release() {
        super.release()
        // Base cleanup runs first, then the MAX ad is destroyed and dropped so a later load builds
        // a new one.
        maxAd?.destroy()
        maxAd = null
    }

    // Fetches prebid demand first, then loads the MAX ad; gives up once the timeout has passed.
    fun loadWithDemand(request: AdRequest, newUnit: MediationRewardedVideoAdUnit) {
        // Each call gets its own executor, which is shut down either by the fetch callback or by
        // the timeout handler.
        val executor = Executors.newSingleThreadExecutor()
        demandFetched = false
        val start = System.currentTimeMillis()
        executor.execute { fetchDemand(newUnit, this, start, request, executor) }
        // The demand wait reuses refreshTimeout; with zero or less no timer is posted, and only
        // fetch completion ends the wait.
        if (refreshTimeout > 0) Handler(Looper.getMainLooper())
            .postDelayed({ onDemandTimeout(this, executor, request) }, refreshTimeout)
    }

    companion object {

        private fun onDemandFetched(
            rewardedAd: MaxRewardAd, start: Long, request: AdRequest, res: FetchDemandResult?
        ) {
            // Set before the elapsed-time check, so a timer that fires afterwards returns early in
            // onDemandTimeout.
            rewardedAd.demandFetched = true
            val timeout = rewardedAd.refreshTimeout
            // With start 1000, now 4500 and timeout 3000, 3500 > 3000, so a timeout is reported
            // instead of loading. A timeout of zero or less never expires here.
            if (System.currentTimeMillis() - start > timeout && timeout > 0) {
                rewardedAd.onLoadTimeout(request)
            } else rewardedAd.maxAd?.loadAd()
        }

        private fun fetchDemand(
            newUnit: MediationRewardedVideoAdUnit, rewardedAd: MaxRewardAd,
            start: Long, request: AdRequest, executor: ExecutorService
        ) = newUnit.fetchDemand { onDemandFetched(rewardedAd, start, request, it); executor.shutdown() }

        private fun onDemandTimeout(
            rewardedAd: MaxRewardAd, executor: ExecutorService, request: AdRequest
        ) {
            // With a 3000 ms timeout and demand arriving at 2000 ms, demandFetched is already true
            // when the timer fires, so nothing is reported twice.
            if (rewardedAd.demandFetched || executor.isShutdown) return
            executor.shutdownNow()
            rewardedAd.onLoadTimeout(request)
        }
    }
}
