/*
 * Bridges full-screen host events for an Appodeal native ad to AppodealNativeFullScreenAdapter,
 * using the stored context only for the test log.
 */
package ads.appodeal

import android.content.Context
import ads.mraid.AdCallbacks
import io.weldero.mobile.ads.base.AdRequest

/**
 * Passes each AdCallbacks event of the full-screen native ad to its adapter, always with the
 * request given at construction.
 */
class AppodealNativeLifecycleListener(
    val owner: AppodealNativeFullScreenAdapter,
    val request: AdRequest,
    val context: Context
) : AdCallbacks {

    override fun onAdShowed() {
        // The shown event is reported before the test log is displayed.
        owner.onAdShown(request)
        owner.showTestLog(context)
    }

    override fun onAdHidden() {
        owner.onAdClosed(request)
    }

    /**
     * Destruction of the host is reported as a dismissal, separate from the close that is sent
     * when it is hidden.
     */
    override fun onDestroy() {
        owner.onAdDismissed(request)
    }
}
