/*
 * Implements Appodeal's MrecCallbacks for an AppodealMrecAd. The load, failure, show, show-failure
 * and expiry hooks do nothing, and a click is reported to the owner as AdEvent2.Requests with no
 * extra data.
 */
package ads.appodeal

import app.ads.config.AdEvent2
import com.appodeal.ads.MrecCallbacks

/**
 * MREC callbacks for the full-screen MREC. The show and close come from the full-screen host
 * (AppodealMrecLifecycleListener), so only clicks are passed on.
 */
class AppodealMrecFullscreenCallbacks(val owner: AppodealMrecAd) : MrecCallbacks {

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
