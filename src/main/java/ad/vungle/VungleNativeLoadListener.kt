/*
 * After Vungle init succeeds, creates a NativeAd for the owner's adCode, attaches a
 * VungleNativeListener, starts its load, records PA_Loaded and keeps the ad in owner.nativeAd. An
 * init error ends the load through onLoadTimeout.
 */
package ad.vungle

import android.content.Context
import app.ads.config.AdEvent2
import com.vungle.ads.NativeAd
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.interfaces.InitAdListener
import io.weldero.mobile.ads.model.ErrorCode

internal class VungleNativeLoadListener(
    private val owner: VungleNativeAdapter,
    private val context: Context,
    private val request: AdRequest,
    private val showOnLoad: Boolean
) : InitAdListener {
    override fun onError(code: ErrorCode) {
        owner.onLoadTimeout(request)
    }

    override fun onDone() {
        val nativeAd = NativeAd(context, owner.adCode)
        nativeAd.adListener = VungleNativeListener(owner, request, showOnLoad)
        nativeAd.load()
        owner.reportMetrics(AdEvent2.PA_Loaded, null)
        // Replaces any native ad the owner held before; the listener sets it back to null if
        // loading or playing fails.
        owner.nativeAd = nativeAd
    }
}
