/*
 * Completes a MintegralOpenAd load after network initialisation. On success it builds an
 * MBSplashHandler from the owner's two settings parts and stores it on the owner. It then attaches
 * a SplashLoadListener with showOnLoad and the request, preloads, and reports PA_Loaded. An init
 * error becomes a load timeout on the owner.
 */
package mintegral

import android.app.Activity
import android.content.Context

import com.mbridge.msdk.out.MBSplashHandler

import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.interfaces.InitAdListener
import io.weldero.mobile.ads.model.ErrorCode

import app.ads.config.AdEvent2

internal class MintegralSplashInitListener(
    private val owner: MintegralOpenAd,
    private val context: Context,
    private val showOnLoad: Boolean,
    private val request: AdRequest
) : InitAdListener {

    override fun onDone() {
        owner.splashHandler = MBSplashHandler(
            context as Activity,
            owner.settingsLazy.value.firstPart,
            owner.settingsLazy.value.secondPart,
            true,
            5
        )
        owner.splashHandler?.setSplashLoadListener(SplashLoadListener(owner, showOnLoad, request))
        owner.splashHandler?.preLoad()
        owner.reportMetrics(AdEvent2.PA_Loaded, null)
    }

    override fun onError(code: ErrorCode) {
        owner.onLoadTimeout(request)
    }
}
