/*
 * Creates the full-screen banner once the Unity network is ready. It builds a 300 by 250
 * BannerView, stores it on the UnityFullScreenBannerAd, attaches a UnityFullScreenBannerListener
 * and starts loading. An init error ends the load via onLoadTimeout.
 */
package adapter.unity

import android.app.Activity
import android.content.Context
import app.ads.config.AdEvent2
import com.unity3d.services.banners.BannerView
import com.unity3d.services.banners.UnityBannerSize
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.interfaces.InitAdListener
import io.weldero.mobile.ads.model.ErrorCode
import ads.mraid.AdLogger

class UnityFullScreenBannerInitListener constructor(private val ad: UnityFullScreenBannerAd, private val context: Context, private val loadFlag: Boolean, private val request: AdRequest) : InitAdListener {
    override fun onDone() {
        val adId = if (AdLogger.logEnabled) "Banner_Android" else ad.adCode
        // The Activity cast relies on load starting init only for Activity contexts. The size is
        // fixed here, not taken from the screen as in the inline banner.
        ad.bannerView = BannerView(context as Activity, adId, UnityBannerSize(300, 250))
        ad.bannerView?.listener = UnityFullScreenBannerListener(ad, loadFlag, request)
        ad.bannerView?.load()
        ad.reportMetrics(AdEvent2.PA_Loaded, null)
    }

    override fun onError(code: ErrorCode) {
        ad.onLoadTimeout(request)
    }
}
