/*
 * Runs after InMobi init for a rewarded ad. onDone builds the owner's interstitial with a
 * RewardEventListener, starts the owner's load timer and loads. onError ends the request as a
 * timeout.
 */
package ads.inmobi

import android.content.Context
import com.inmobi.ads.InMobiInterstitial
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.interfaces.InitAdListener
import io.weldero.mobile.ads.model.ErrorCode
import app.ads.config.AdEvent2

/**
 * forceShow is passed through to the event listener, which uses it as the first argument of
 * onLoadResult.
 */
internal class RewardInitListener(
    val owner: InMobiRewardAd,
    val context: Context,
    val adId: Long?,
    val request: AdRequest,
    val forceShow:Boolean
) : InitAdListener {

    /**
     * Runs once InMobi init succeeds. adId must be non-null, or the !! throws here.
     */
    override fun onDone() {
        owner.interstitial = InMobiInterstitial(
            context, adId!!, RewardEventListener(owner, forceShow, request, context)
        )
        // The timer starts before load, so the request still ends if InMobi never calls back.
        owner.startLoadTimer(
            owner.loadTimeout,
            request
        )
        owner.interstitial?.load()

        // PA_Loaded follows the load() call and comes before any result.
        owner.reportMetrics(AdEvent2.PA_Loaded, null)
    }

    /**
     * An init failure ends the request the same way as a load timeout.
     */
    override fun onError(code: ErrorCode) {
        owner.onLoadTimeout(
            request
        )
    }
}
