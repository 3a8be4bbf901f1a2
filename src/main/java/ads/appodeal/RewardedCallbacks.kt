/*
 * Forwards Appodeal rewarded-video events to the owning AppodealRewardedAd and tags the show,
 * close and show-failure events with the AdRequest given at construction. Load, load-failure and
 * expiry events do nothing here.
 */
package ads.appodeal

import android.content.Context
import app.ads.config.AdEvent2
import com.appodeal.ads.RewardedVideoCallbacks
import io.weldero.mobile.ads.base.AdRequest

class RewardedCallbacks(
    val owner: AppodealRewardedAd,
    val request: AdRequest,
    val context: Context
): RewardedVideoCallbacks {

    override fun onRewardedVideoLoaded(isPrecache: Boolean) {

    }

    override fun onRewardedVideoFailedToLoad() {

    }

    override fun onRewardedVideoShown() {
        owner.onAdShown(request)
        owner.showTestLog(context)
    }

    override fun onRewardedVideoFinished(amount: Double, currency: String) {
        // The reward amount and currency are not passed on. Only the hide callback fires, with a
        // null argument, and it is skipped when no show listener is set.
        owner.adShowedListener?.onAdHide(null)
    }

    override fun onRewardedVideoClosed(finished: Boolean) {
        owner.onAdClosed(request)
    }

    override fun onRewardedVideoExpired() {

    }

    override fun onRewardedVideoClicked() {
        owner.reportMetrics(AdEvent2.Requests, null)
    }

    override fun onRewardedVideoShowFailed() {
        owner.onLoadFailed(request)
    }
}
