/*
 * Implements WeldeRoAdController over a WeldeRoAd. load and loadAndShow start coroutines on its
 * I/O scope, while show and clearView work on its main scope. show reads the waterfall entries
 * that the load recorded in weldeRoAd.listeners.
 */
package ads.internal

import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.interfaces.WeldeRoAdController
import io.weldero.mobile.ads.model.ErrorCode
import io.weldero.mobile.ads.pub.WeldeRoAd
import kotlinx.coroutines.launch

/**
 * The public load/show entry points. Loads run off the main thread through the config server;
 * shows run on the main thread through the unit's waterfall entry.
 */
class AdController(private val weldeRoAd: WeldeRoAd) : WeldeRoAdController {
    override fun load(adUnitId: String, request: AdRequest) {
        weldeRoAd.ioScope.launch {
            // The loader listener gets the same request, WeldeRoAd and unit id that drive the
            // load.
            clickTrackingCoroutine(weldeRoAd, adUnitId, request, AdLoaderListenerImpl(request, weldeRoAd, adUnitId))
        }
    }

    /**
     * The unit's last dispatched entry is the one that loaded: AdRequestDispatcher puts it last.
     * It shows the adapter it keeps. With none, it loads one to show, on a copy without the loader
     * listener, whose onLoaded would ask for this show again.
     */
    override fun show(adUnitId: String, request: AdRequest) {
        // The lookup runs on the caller's thread. If there is no listener for the unit, or it has
        // no entries, adNet is null and NO_AD is sent.
        val adNet = weldeRoAd.listeners.find { it.adId == adUnitId }?.adNets?.lastOrNull()
        weldeRoAd.mainScope.launch {
            if (adNet == null) request.adShowedListener?.onError(ErrorCode.NO_AD)
            else adNet.loadOrShowAd(if (adNet.cachedAd != null) request else request.clone(null, request.adShowedListener), true)
        }
    }

    override fun loadAndShow(adUnitId: String, request: AdRequest) {
        weldeRoAd.ioScope.launch { loadAdCoroutine(adUnitId, request, weldeRoAd) }
    }

    override fun clearView(request: AdRequest) {
        // ViewClearJob runs on the main scope, where view changes are made.
        weldeRoAd.mainScope.launch { ViewClearJob(request).run() }
    }
}
