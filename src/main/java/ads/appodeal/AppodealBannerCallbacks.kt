/*
 * Implements Appodeal's BannerCallbacks for an AppodealBannerAd. The load, failure, show,
 * show-failure and expiry hooks are empty, and a click is reported to the owner as
 * AdEvent2.Requests with no extra data.
 */
package ads.appodeal

import app.ads.config.AdEvent2
import com.appodeal.ads.BannerCallbacks

/**
 * Banner callbacks. The adapter polls for the load and reports the show itself, so only clicks
 * are passed on.
 */
class AppodealBannerCallbacks(val owner: AppodealBannerAd) : BannerCallbacks {

    override fun onBannerLoaded(height: Int, isPrecache: Boolean) {

    }

    override fun onBannerFailedToLoad() {

    }

    override fun onBannerShown() {

    }

    override fun onBannerShowFailed() {

    }

    override fun onBannerClicked() {
        owner.reportMetrics(AdEvent2.Requests, null)
    }

    override fun onBannerExpired() {

    }
}
