/*
 * Implements Appodeal's MrecCallbacks for the in-view MREC of an AppodealBannerAd. Every hook is
 * empty except the click, which reports AdEvent2.Requests to the owner with no extra data.
 */
package ads.appodeal

import app.ads.config.AdEvent2
import com.appodeal.ads.MrecCallbacks

/**
 * MREC callbacks for the banner slot. The adapter polls for the load and reports the show itself,
 * so only clicks are passed on.
 */
class AppodealMrecCallbacks(val owner: AppodealBannerAd) : MrecCallbacks {

    override fun onMrecLoaded(isPrecache: Boolean) {

    }

    override fun onMrecFailedToLoad() {

    }

    override fun onMrecShown() {

    }

    override fun onMrecShowFailed() {

    }

    override fun onMrecClicked() {
        owner.reportMetrics(AdEvent2.Requests, null)
    }

    override fun onMrecExpired() {

    }
}
