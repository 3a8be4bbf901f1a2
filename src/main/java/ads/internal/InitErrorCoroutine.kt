/*
 * Sets the retry count back to zero, then reports INIT_ERROR to the init listener if one is given.
 */
package ads.internal

import io.weldero.mobile.ads.interfaces.InitAdListener
import io.weldero.mobile.ads.model.ErrorCode
import io.weldero.mobile.ads.pub.WeldeRoAd

internal
fun initErrorCoroutine(
    request: WeldeRoAd,
    adLoader: InitAdListener?
) {
    request.retryCount = 0
    adLoader?.onError(ErrorCode.INIT_ERROR)
}
