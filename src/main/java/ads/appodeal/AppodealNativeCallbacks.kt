/*
 * Implements Appodeal's NativeCallbacks for an AppodealNativeAdapter. The NativeAd passed to the
 * shown, show-failed and clicked hooks is never read, and only a click reaches the owner, as
 * AdEvent2.Requests with no extra data.
 */
package ads.appodeal

import app.ads.config.AdEvent2
import com.appodeal.ads.NativeAd
import com.appodeal.ads.NativeCallbacks

/**
 * Native callbacks for the in-view native ad. The adapter polls for the load and reports the show
 * itself, so only clicks are passed on.
 */
class AppodealNativeCallbacks(val owner: AppodealNativeAdapter) : NativeCallbacks {

    override fun onNativeLoaded() {

    }

    override fun onNativeFailedToLoad() {

    }

    override fun onNativeShown(nativeAd: NativeAd) {

    }

    override fun onNativeShowFailed(nativeAd: NativeAd) {

    }

    override fun onNativeClicked(nativeAd: NativeAd) {
        owner.reportMetrics(AdEvent2.Requests, null)
    }

    override fun onNativeExpired() {

    }
}
