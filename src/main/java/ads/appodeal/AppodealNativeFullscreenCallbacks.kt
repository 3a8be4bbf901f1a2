/*
 * Implements Appodeal's NativeCallbacks for an AppodealNativeFullScreenAdapter. Load, failure,
 * show, show-failure and expiry are ignored, the NativeAd argument is never read, and a click
 * reports AdEvent2.Requests to the owner with no extra data.
 */
package ads.appodeal

import app.ads.config.AdEvent2
import com.appodeal.ads.NativeAd
import com.appodeal.ads.NativeCallbacks

/**
 * Native callbacks for the full-screen native ad. The show and close come from the full-screen
 * host (AppodealNativeLifecycleListener), so only clicks are passed on.
 */
class AppodealNativeFullscreenCallbacks(val owner: AppodealNativeFullScreenAdapter) : NativeCallbacks {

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
