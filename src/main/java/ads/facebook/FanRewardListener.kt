/*
 * Forwards rewarded video SDK callbacks to FanRewardAd for one request. It reports load results,
 * counts clicks, and signals close and hide when the video completes.
 */
package ads.facebook

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.RewardedVideoAdListener
import io.weldero.mobile.ads.base.AdRequest
import app.ads.config.AdEvent2

class FanRewardListener(private val owner: FanRewardAd, private val request: AdRequest, private val autoShow: Boolean) : RewardedVideoAdListener {
    override fun onError(ad: Ad?, error: AdError) {
        // Every load error, whatever the AdError, goes to the owner's timeout path.
        owner.onLoadTimeout(request)
    }

    override fun onAdLoaded(ad: Ad) {
        owner.onLoadResult(autoShow, request, true)
    }

    override fun onAdClicked(ad: Ad) {
        owner.reportMetrics(AdEvent2.Requests, null)
    }

    override fun onLoggingImpression(ad: Ad) {}
    override fun onRewardedVideoCompleted() {
        // Closing and hiding are signalled on completion, because onRewardedVideoClosed is empty.
        owner.onAdClosed(request)
        owner.adShowedListener?.onAdHide(null)
    }

    override fun onRewardedVideoClosed() {}
}
