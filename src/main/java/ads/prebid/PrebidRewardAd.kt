/*
 * Loads and shows a Prebid rendering rewarded ad. load builds a RewardedAdUnit, with a
 * PrebidRewardedEventHandler when the config selects GAM Prebid rendering, then attaches
 * PrebidRewardListener and starts the load. show asks the unit to display. rewardedAdUnit and the
 * BidStatusTracker adInfo hold the state that the listener reads and updates and that release
 * resets.
 */
package ads.prebid

import android.app.Activity
import com.google.android.gms.ads.AdValue
import io.weldero.mobile.ads.base.AdRequest
import ads.core.PlainAd
import ads.mraid.ActivityContexts
import ads.mraid.AdHelper
import ads.mraid.AdLogger
import ads.mraid.BidStatusTracker
import io.weldero.mobile.ads.model.ErrorCode
import app.ads.config.Revenue
import app.ads.config.AdEvent2
import app.model.PrebidConfig
import app.model.PrebidAdServer
import org.prebid.mobile.api.rendering.RewardedAdUnit

class PrebidRewardAd(
    id: String,
    adCode: String,
    appKeyId: String,
    impressionLimit: Long,
    loadTimeout: Long,
    refreshTimeout: Long,
    val config: PrebidConfig?
) : PlainAd(
    id,
    adCode,
    appKeyId,
    impressionLimit,
    loadTimeout,
    refreshTimeout
) {
    @JvmField
    var rewardedAdUnit: RewardedAdUnit? = null
    /**
     * The partner id follows the bidder currently recorded in adInfo.
     */
    override fun getPartnerId(): String = adInfo.bidder

    override fun getPartnerName(): String = AdHelper.md5("PrebidReward")

    /**
     * Bid state shared with PrebidRewardListener, which stores the bid response here and reads the
     * win price.
     */
    @JvmField
    val adInfo: BidStatusTracker
    override fun isPrebid(): Boolean = true

    override fun load(request: AdRequest, showAfterLoad: Boolean) {
        if (isFrequencyAllowed()) {
            if (isReadyToShow()) {
                onLoadCompleted(showAfterLoad, request, true)
            } else {
                val context = request.context
                // The show listener is stored at load as well as in show, so reward callbacks from
                // this load can reach it through the owner.
                adShowedListener = request.adShowedListener
                // A plain unit is created first. It is replaced only when prebidId is non-null,
                // prebidMethod is GAM_PREBID_RENDERING and context is an Activity.
                rewardedAdUnit = RewardedAdUnit(ActivityContexts.resolveActivity(context), adCode)
                config?.let { adConfig ->
                    val prebidId = adConfig.partnerSettings
                    if (prebidId != null && adConfig.prebidMethod == PrebidAdServer.GAM_PREBID_RENDERING && context is Activity) {
                        val eventHandler = PrebidRewardedEventHandler(context, prebidId, this)
                        // Revenue from the event handler is forwarded through reportRevenue, and
                        // clicks are wrapped by PrebidClickAdapter.
                        eventHandler.revenueListener = {
                            reportRevenue(this, it)
                        }
                        eventHandler.clickListener = PrebidClickAdapter(this)
                        AdLogger.logDebug("GamRewardedEventHandler prebidId $prebidId")
                        rewardedAdUnit = RewardedAdUnit(
                            ActivityContexts.resolveActivity(context),
                            adCode,
                            eventHandler
                        )
                    }
                }
                // The listener is attached to whichever unit was kept, so it always gets this
                // request, the context and showAfterLoad.
                rewardedAdUnit?.setRewardedAdUnitListener(
                    PrebidRewardListener(this, showAfterLoad, request, context)
                )

                // Only a positive refreshTimeout starts the load timer before loading. The
                // listener accepts a loaded unit only while a timer exists or refreshTimeout is
                // negative.
                if (refreshTimeout > 0) {
                    startLoadTimer(refreshTimeout, request)
                }
                rewardedAdUnit?.loadAd()
            }
        } else {
            AdLogger.logDebug("checkIndexShow reject")
            handleRejected(request, true)
        }
    }

    companion object {
        fun reportRevenue(ad: PrebidRewardAd, adValue: AdValue) {
            // valueMicros is divided by one million, so 1,500,000 micros becomes 1.5 in the
            // reported currencyCode.
            ad.reportMetrics(AdEvent2.EstEarning, Revenue(adValue.valueMicros / 1_000_000.0, adValue.currencyCode))
        }
    }

    override fun show(request: AdRequest) {
        val context = request.context
        adShowedListener = request.adShowedListener
        // Showing also needs an Activity context. Otherwise the error code separates a frequency
        // rejection from any other failure.
        if (isShowAllowed() && context is Activity) {
            rewardedAdUnit?.show()
        } else {
            notifyShowError(
                adShowedListener,
                if (isFrequencyAllowed()) ErrorCode.SHOW_ERROR else ErrorCode.REJECT_BY_FREQUENCY
            )
        }
    }

    override fun isShowAllowed(): Boolean {
        // Besides the base checks, a unit object must exist; onAdFailed in the listener sets it to
        // null.
        return rewardedAdUnit != null && super.isShowAllowed()
    }

    /**
     * The unit is destroyed and dropped and the bid tracker is reset, so the next load builds
     * everything anew.
     */
    override fun release() {
        super.release()
        rewardedAdUnit?.destroy()
        rewardedAdUnit = null
        adInfo.reset()
    }

    init {
        // The tracker is keyed by config.partnerSettings when present and by the ad id otherwise,
        // and it carries the config.
        adInfo = BidStatusTracker(config?.partnerSettings ?: id, config)
    }
}
