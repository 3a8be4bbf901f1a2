/*
 * Relays the load outcome for one key to the requests waiting on it.
 */
package ads.internal

import app.model.AdConfig2
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.interfaces.AdLoaderListener
import io.weldero.mobile.ads.model.ErrorCode
import io.weldero.mobile.ads.pub.WeldeRoAd

/**
 * Listener for pending load requests.
 */
class PendingLoadListener(
    private val request: AdRequest,
    private val weldeRoAd: WeldeRoAd,
    private val key: String,
    private val pending: MutableList<String>
) : AdLoaderListener {
    override fun onLoaded() {
        // On success, each request queued under key in requestsByUnit is notified, then that queue
        // is dropped and pending is emptied; this request is notified last.
        weldeRoAd.requestsByUnit[key]?.forEach { it.adLoaderListener?.onLoaded() }
        if (weldeRoAd.requestsByUnit.containsKey(key)) {
            weldeRoAd.requestsByUnit.remove(key)
        }
        pending.clear()
        request.adLoaderListener?.onLoaded()
    }

    /**
     * Errors reach only this request; the queued requests and pending stay as they are.
     */
    override fun onError(code: ErrorCode) {
        request.adLoaderListener?.onError(code)
    }
}
