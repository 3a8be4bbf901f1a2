/*
 * Starts a full-screen native load once SDK initialization succeeds. It builds a NativeAd for the
 * adapter's adCode, attaches a VungleNativeFullScreenListener, starts the load, reports PA_Loaded
 * and then stores the pending ad in adapter.nativeAd. An init error ends the request through
 * onLoadTimeout.
 */
package ad.vungle

import android.content.Context
import app.ads.config.AdEvent2
import com.vungle.ads.NativeAd
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.interfaces.InitAdListener
import io.weldero.mobile.ads.model.ErrorCode

internal class VungleNativeInitListener(
    private val adapter: VungleNativeFullScreenAdapter,
    private val context: Context,
    private val request: AdRequest,
    private val showOnLoad: Boolean,
) : InitAdListener {

    override fun onDone() {
        val ad = NativeAd(context, adapter.adCode).also {
            it.setAdListener(VungleNativeFullScreenListener(adapter, request, showOnLoad))
            it.load()
        }
        adapter.reportMetrics(AdEvent2.PA_Loaded, null)
        adapter.nativeAd = ad
    }

    override fun onError(code: ErrorCode) {
        adapter.onLoadTimeout(request)
    }

}
