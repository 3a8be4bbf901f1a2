/*
 * Once the Mintegral network is ready, creates the full-screen ad's handler, attaches a
 * NativeAdSimpleListener and starts loading. Any init error is treated as a load timeout, whatever
 * its code.
 */
package mintegral

import android.content.Context
import com.mbridge.msdk.out.MBNativeHandler
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.interfaces.InitAdListener
import io.weldero.mobile.ads.model.ErrorCode
import app.ads.config.AdEvent2

class MintegralNativeFullScreenLoadListener(
    val ad: MintegralNativeFullScreen,
    val nativeProperties: Map<String, Any>,
    val context: Context,
    val request: AdRequest,
    val showOnLoad: Boolean,
) : InitAdListener {

    override fun onDone() {
        ad.nativeHandler = MBNativeHandler(nativeProperties, context)
        ad.nativeHandler?.setAdListener(NativeAdSimpleListener(ad, request, showOnLoad))
        ad.nativeHandler?.load()
        // Reported right after load() is started, before any campaign arrives.
        ad.reportMetrics(AdEvent2.PA_Loaded, null)
    }

    override fun onError(errorCode: ErrorCode) {
        ad.onLoadTimeout(request)
    }
}
