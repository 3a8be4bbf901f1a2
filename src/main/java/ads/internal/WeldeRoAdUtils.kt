package ads.internal

import ads.request.WeldeRoListener
import io.weldero.mobile.ads.pub.WeldeRoAd
import kotlinx.coroutines.CoroutineScope

object WeldeRoAdUtils {
    /**
     * Read on every access, so it always gives the current WeldeRoAd instance's mainScope.
     */
    val scope: CoroutineScope get() = WeldeRoAd.mainScope

    // Registers the listener unless it is already present.
    fun addAdListener(callback: WeldeRoListener) {
        val listeners = WeldeRoAd.callbacks
        if (listeners.contains(callback).not()) {
            listeners.add(callback)
        }
    }

    // Unregisters the listener if it is present.
    fun removeAdListener(callback: WeldeRoListener) {
        val listeners = WeldeRoAd.callbacks
        if (listeners.contains(callback)) {
            listeners.remove(callback)
        }
    }
}
