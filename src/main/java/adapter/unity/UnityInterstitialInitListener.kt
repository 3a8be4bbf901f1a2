/*
 * Starts a Unity interstitial load once the network is initialized. It first resets the ad's
 * loaded flag, so the ad stays not ready until UnityInterstitialLoadListener reports success. Init
 * errors end the load through onLoadTimeout.
 */
package adapter.unity

import app.ads.config.AdEvent2
import com.unity3d.ads.UnityAds
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.interfaces.InitAdListener
import io.weldero.mobile.ads.model.ErrorCode
import ads.mraid.AdLogger

class UnityInterstitialInitListener(private val ad: UnityInterstitialAd, private val loadFlag: Boolean, private val request: AdRequest) : InitAdListener {
    override fun onDone() {
        ad.loaded = false
        // With logging on, a fixed placement ID replaces adCode.
        val adId = if (AdLogger.logEnabled) "Interstitial_Android" else ad.adCode
        UnityAds.load(adId, UnityInterstitialLoadListener(ad, loadFlag, request))
        ad.reportMetrics(AdEvent2.PA_Loaded, null)
    }

    override fun onError(code: ErrorCode) {
        ad.onLoadTimeout(request)
    }
}
