/*
 * Registers the request with WeldeRoAd and stops there if addRequest returns true. Otherwise it
 * reports the request to MetricsReporter and builds the config URL for a clone bound to the given
 * loader, starting with no reject trackers.
 */
package ads.internal

import app.ads.config.MetricsReporter
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.pub.WeldeRoAd

internal
fun clickTrackingCoroutine(
    request: WeldeRoAd,
    uniqueId: String,
    adShow: AdRequest,
    adLoader: AdLoaderListenerImpl
) {
    if (WeldeRoAd.addRequest(adShow, request, uniqueId)) return
    MetricsReporter.reportRequest(uniqueId)
    val rejectTrackers = ArrayList<String>()
    WeldeRoAd.buildConfigUrl(
        adShow.clone(adLoader),
        request, uniqueId,
        rejectTrackers
    )
}
