/*
 * Counts init outcomes on the WeldeRoAd instance and rechecks init after each one.
 */
package ads.internal

import io.weldero.mobile.ads.interfaces.InitAdListener
import io.weldero.mobile.ads.model.ErrorCode
import io.weldero.mobile.ads.pub.WeldeRoAd

/**
 * Listener for SDK initialization.
 */
class WeldeRoInitListener(
    private val weldeRoAd: WeldeRoAd
) : InitAdListener {
    override fun onDone() {
        // Success increments configAttempts and failure increments retryCount; both then call
        // checkInit with the stored initListener.
        weldeRoAd.configAttempts += 1
        WeldeRoAd.checkInit(weldeRoAd, weldeRoAd.initListener)
    }

    override fun onError(code: ErrorCode) {
        weldeRoAd.retryCount += 1
        WeldeRoAd.checkInit(weldeRoAd, weldeRoAd.initListener)
    }
}
