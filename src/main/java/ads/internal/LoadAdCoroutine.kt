/*
 * Starts loading an ad for a request. With trace logging on, it only launches a PrebidConfigLoader
 * on the utility scope. Otherwise it stops if addRequest returns true. If not, it reports the
 * request and puts into a shared reference a clone wired to show-after-load and showed-event
 * listeners. It then runs RequestRetryJob on the I/O scope with that reference.
 */
package ads.internal

import ads.mraid.AdLogger
import ads.result.PrebidConfigLoader
import app.ads.config.MetricsReporter
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.pub.WeldeRoAd
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

internal
fun loadAdCoroutine(
    uniqueId: String,
    adShow: AdRequest,
    request: WeldeRoAd
) {
    if (AdLogger.traceLogging) {
        WeldeRoAdUtils.scope.launch {
            PrebidConfigLoader(this, uniqueId, adShow).load()
        }
        return
    }
    if (WeldeRoAd.addRequest(adShow, request, uniqueId)) return
    MetricsReporter.reportRequest(uniqueId)
    val rejectTrackers = ArrayList<String>()
    val requestRef = Ref.ObjectRef<AdRequest>()
    requestRef.element = adShow
    // The listeners read the request through requestRef, so they see this clone even though they
    // are built before it exists.
    requestRef.element = adShow.clone(
        ShowAfterLoadListener(adShow, uniqueId, requestRef, request),
        ShowedListenerForwarder(adShow, request, uniqueId)
    )
    request.ioScope.launch {
        RequestRetryJob(request, uniqueId, rejectTrackers, requestRef).run()
    }
}
