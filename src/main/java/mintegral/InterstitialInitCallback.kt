/*
 * Once the Mintegral SDK init finishes, builds the interstitial handler for MintegralInterstitial
 * from its ad unit credentials. It then starts a load whose results go to InterstitialAdListener,
 * carrying showOnLoad along; an init failure is reported as a load timeout.
 */
package mintegral

import android.content.Context
import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler
import app.ads.config.AdEvent2
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.interfaces.InitAdListener
import io.weldero.mobile.ads.model.ErrorCode

class InterstitialInitCallback(
    val context: Context,
    val request: AdRequest,
    val interstitialAd: MintegralInterstitial,
    val showOnLoad: Boolean,
) : InitAdListener {
    override fun onDone() {
        interstitialAd.interstitialHandler = MBNewInterstitialHandler(context, interstitialAd.credentials.firstPart, interstitialAd.credentials.secondPart)
        interstitialAd.interstitialHandler?.also {
            // The listener is set before load() so that load results reach
            // InterstitialAdListener.
            it.setInterstitialVideoListener(InterstitialAdListener(context, request, interstitialAd, showOnLoad))
            it.load()
        }
        // Reported right after load() is called, not when the ad has finished loading.
        interstitialAd.reportMetrics(AdEvent2.PA_Loaded, null)
    }

    override fun onError(code: ErrorCode) {
        interstitialAd.onLoadTimeout(request)
    }
}
