/*
 * Builds the config URL again for the cloned request, passing the error code's own reject list as
 * the trackers.
 */
package ads.internal

import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.model.ErrorCode
import io.weldero.mobile.ads.pub.WeldeRoAd

internal
fun rejectCoroutine(
    request: WeldeRoAd,
    uniqueId: String,
    code: ErrorCode,
    clone: AdRequest
) {
    val rejectTrackers = code.rejectList
    WeldeRoAd.buildConfigUrl(clone, request, uniqueId, rejectTrackers)
}
