/*
 * Reruns config URL building for whichever request requestRef holds when run is called.
 */
package ads.internal

import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.pub.WeldeRoAd
import app.model.AdConfig2

/**
 * Passes the request held in [requestRef] on to [WeldeRoAd.buildConfigUrl].
 */
class RequestRetryJob(
    private val weldeRoAd: WeldeRoAd,
    private val key: String,
    private val pending: MutableList<String>,
    private val requestRef: kotlin.jvm.internal.Ref.ObjectRef<AdRequest>
) {
    fun run() {
        // Because element is read at run time, a request placed into the reference after
        // construction is the one used.
        WeldeRoAd.buildConfigUrl(requestRef.element, weldeRoAd, key, pending)
    }
}
