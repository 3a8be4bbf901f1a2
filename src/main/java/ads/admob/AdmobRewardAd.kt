/*
 * Loads and shows a Google Mobile Ads rewarded ad, optionally running a Prebid demand fetch before
 * the load. load() reuses an ad that is already ready, or builds a request and then either calls
 * RewardedAd.load directly or goes through loadWithMediation. loadWithMediation fetches demand on
 * a background thread and posts the load to the main thread, while a main-thread timer reports a
 * load timeout if demand has not arrived in time. AdmobRewardedLoadCallback receives the load
 * result, and show() presents the ad from an Activity. demandFetched is written by the fetch
 * callback and read by the timer, which ties those two paths together.
 */
package ads.admob

import android.app.Activity
import android.content.Context
import android.os.Bundle
import app.ads.config.AdEvent2
import app.model.PrebidConfig
import app.model.PrebidAdServer
import ads.core.PlainAd
import ads.mraid.AdHelper
import ads.mraid.BidStatusTracker
import com.google.android.gms.ads.AdRequest as GoogleAdRequest
import com.google.android.gms.ads.rewarded.RewardedAd
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.model.ErrorCode
import io.weldero.mobile.ads.model.RewardModel
import java.util.concurrent.Executors
import org.prebid.mobile.admob.CustomPrebidRewardedAdapter
import org.prebid.mobile.api.data.FetchDemandResult
import org.prebid.mobile.api.mediation.MediationRewardedVideoAdUnit

/**
 * Rewarded ad loaded through Google Mobile Ads. It uses Prebid mediation only when isPrebid() is
 * true and config has partnerSettings.
 */
class AdmobRewardAd(
    id: String,
    adCode: String,
    appKeyId: String,
    timeout: Long,
    interval: Long,
    limit: Long,
    val config: PrebidConfig?
) : PlainAd(id, adCode, appKeyId, timeout, interval, limit) {

    /**
     * release() clears this, and show() acts on whatever it holds.
     */
    var rewardedAd: RewardedAd? = null
    @JvmField
    val reporter = BidStatusTracker(id, config)
    /**
     * Reset on each loadWithMediation call. The timeout check reads it to see whether a demand
     * result came back.
     */
    var demandFetched: Boolean = false

    override fun getPartnerId(): String {
        return reporter.bidder
    }

    /**
     * True only when config exists and names ADMOB as its prebidMethod.
     */
    override fun isPrebid(): Boolean {
        return config?.prebidMethod == PrebidAdServer.ADMOB
    }

    override fun release() {
        super.release()
        rewardedAd = null
    }

    /**
     * Returns the hash of a fixed label, so every instance reports the same name.
     */
    override fun getPartnerName(): String {
        return AdHelper.md5("AdmobReward")
    }

    override fun show(request: AdRequest) {
        val activity = request.context
        adShowedListener = request.adShowedListener
        // The show needs permission to show, a ready ad and a context that is an Activity.
        // Otherwise the error code separates a frequency rejection from other failures.
        if (isShowAllowed() && isReadyToShow() && activity is Activity) {
            // The content callback is set before show() so that full-screen events from this
            // showing reach it.
            rewardedAd?.fullScreenContentCallback = AdmobRewardedContentCallback(this, request, activity)
            // The reward lambda passes the earned type and amount on through onAdHide.
            rewardedAd?.show(activity) {
                adShowedListener?.onAdHide(RewardModel(it.type, it.amount))
            } ?: run {
                notifyShowError(adShowedListener, ErrorCode.SHOW_ERROR)
            }
            // The frequency listener is notified whenever the allowed branch ran.
            frequencyListener?.onResult(null, false)
        } else {
            notifyShowError(adShowedListener, if (isFrequencyAllowed()) ErrorCode.SHOW_ERROR else ErrorCode.REJECT_BY_FREQUENCY)
        }
    }

    fun loadWithMediation(
        context: Context,
        request: AdRequest,
        mediationAdUnit: MediationRewardedVideoAdUnit,
        adUnitId: String,
        adRequest: GoogleAdRequest,
        loadCallback: AdmobRewardedLoadCallback
    ) {
        // A new single-thread executor is created per call and runs the demand fetch off the
        // caller's thread.
        val executor = Executors.newSingleThreadExecutor()
        demandFetched = false
        val fetchStart = System.currentTimeMillis()
        executor.execute {
            mediationAdUnit.fetchDemand { result: FetchDemandResult ->
                demandFetched = true
                // elapsed counts from before the executor started, so time spent waiting in its
                // queue is included.
                val elapsed = System.currentTimeMillis() - fetchStart
                val refresh = refreshTimeout
                // A refreshTimeout of zero or less means no limit. Example: with refreshTimeout
                // 3000 and a result after 3200 ms, nothing loads here.
                if (elapsed <= refresh || refresh <= 0) {
                    val mainHandler = android.os.Handler(
                        android.os.Looper.getMainLooper()
                    )
                    // RewardedAd.load is posted to the main looper because the fetch callback may
                    // arrive on another thread.
                    mainHandler.post {
                        RewardedAd.load(context, adUnitId, adRequest, loadCallback)
                    }
                }
            }
        }
        // Gives up on the demand fetch once the timeout has passed without a result
        if (refreshTimeout > 0) {
            val mainHandler = android.os.Handler(
                android.os.Looper.getMainLooper()
            )
            // If demand arrived first, demandFetched is true and nothing happens. Otherwise the
            // executor is stopped and a timeout is reported. For example, with refreshTimeout 3000
            // and no result by 3000 ms, onLoadTimeout runs.
            mainHandler.postDelayed({
                if (!demandFetched && !executor.isShutdown) {
                    executor.shutdownNow()
                    onLoadTimeout(request)
                }
            }, refreshTimeout)
        }
    }

    override fun load(request: AdRequest, reload: Boolean) {
        val context = request.context
        if (isFrequencyAllowed()) {
            // An ad that is already ready is reported as complete without making a new request.
            if (isReadyToShow()) {
                onLoadCompleted(reload, request, true)
            } else {
                // The same bundle goes into the request extras and to AdMobRewardedBridge.
                val bundle = Bundle()
                // With Prebid, the bundle is attached for CustomPrebidRewardedAdapter. Without
                // Prebid, the request carries no extras.
                val adRequest = if (isPrebid()) {
                    val adLoader = CustomPrebidRewardedAdapter::class.java
                    GoogleAdRequest.Builder().addNetworkExtrasBundle(
                        adLoader,
                        bundle
                    ).build()
                } else {
                    GoogleAdRequest.Builder().build()
                }
                // One callback object serves every load path below.
                val loadCallback = AdmobRewardedLoadCallback(this, request, reload)
                if (isPrebid()) {
                    // Missing partnerSettings falls back to a direct load even in Prebid mode,
                    // still using the request that carries the Prebid extras.
                    val configId = config?.partnerSettings
                    if (configId != null) {
                        val mediationAdUnit = MediationRewardedVideoAdUnit(context, configId, AdMobRewardedBridge(bundle, this))
                        // adCode is passed as the unit id directly, with no logging override.
                        loadWithMediation(context, request, mediationAdUnit, adCode, adRequest, loadCallback)
                    } else {
                        RewardedAd.load(context, adCode, adRequest, loadCallback)
                    }
                } else {
                    RewardedAd.load(context, adCode, adRequest, loadCallback)
                }
                // PA_Loaded is reported here only for requests that do not use Prebid.
                if (!isPrebid()) {
                    reportMetrics(AdEvent2.PA_Loaded, null)
                }
            }
        } else {
            // A load blocked by frequency goes to handleRejected with false and makes no request.
            handleRejected(request, false)
        }
    }
}
