/*
 * Once the Unity network is initialized, starts the rewarded load with a UnityLoadListener and
 * reports PA_Loaded. With logging on, a fixed placement ID replaces adCode. Unlike the
 * interstitial init listener, this one does not reset loaded, and init errors end the load through
 * onLoadTimeout.
 */
package adapter.unity

import app.ads.config.AdEvent2
import com.unity3d.ads.UnityAds
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.interfaces.InitAdListener
import io.weldero.mobile.ads.model.ErrorCode
import ads.mraid.AdLogger

class UnityRewardInitListener(private val ad: UnityRewardAd, private val loadFlag: Boolean, private val request: AdRequest) : InitAdListener {
    override fun onDone() {
        val adId = if (AdLogger.logEnabled) "Rewarded_Android" else ad.adCode
        UnityAds.load(adId, UnityLoadListener(ad, loadFlag, request))
        ad.reportMetrics(AdEvent2.PA_Loaded, null)
    }

    override fun onError(code: ErrorCode) {
        ad.onLoadTimeout(request)
    }
}
