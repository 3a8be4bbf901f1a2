/*
 * Loads and shows a Unity interstitial through the static UnityAds API under frequency rules. load
 * reuses a ready ad or starts the Unity network with a UnityInterstitialInitListener. That
 * listener clears loaded and calls UnityAds.load, and UnityInterstitialLoadListener then reports
 * the result. show needs isShowAllowed and an Activity, and passes a UnityInterstitialShowListener
 * to UnityAds.show.
 */
package adapter.unity

import android.app.Activity
import com.unity3d.ads.UnityAds
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.model.ErrorCode
import ads.core.FrequencyAd
import app.model.AdNetwork
import ads.mraid.AdHelper
import ads.mraid.AdSdkInitializer

class UnityInterstitialAd : FrequencyAd {
    constructor(
            id: String, adCode: String, appKeyId: String, requestTimeOut: Long, showInterval: Long, cacheDuration: Long) : super(id, adCode, appKeyId, requestTimeOut, showInterval, cacheDuration)

    override fun load(request: AdRequest, loadFlag: Boolean) {
        if (!isFrequencyAllowed()) {
            handleRejected(request, false)
            return
        }
        // Ready means both the base readiness check and loaded are true.
        if (isReadyToShow()) {
            onLoadCompleted(loadFlag, request, true)
        } else {
            AdSdkInitializer.initNetwork(request.context, AdNetwork.UNITY, appKeyId, UnityInterstitialInitListener(this, loadFlag, request))
        }
    }

    override fun show(request: AdRequest) {
        val context = request.context
        adShowedListener = request.adShowedListener
        // A blocked show reports REJECT_BY_FREQUENCY only when the frequency cap is the cause.
        if (!isShowAllowed()) {
            notifyShowError(adShowedListener, if (isFrequencyAllowed()) ErrorCode.SHOW_ERROR else ErrorCode.REJECT_BY_FREQUENCY)
            return
        }
        if (context is Activity) {
            // The outcome of the show, including closing, comes back through
            // UnityInterstitialShowListener.
            UnityAds.show(context, adCode, UnityInterstitialShowListener(this, request, context))
        } else {
            notifyShowError(adShowedListener, ErrorCode.SHOW_ERROR)
        }
    }

    override fun isReadyToShow(): Boolean {
        // Both conditions must hold, so a load that has not finished, or was reset by
        // UnityInterstitialInitListener, is never ready.
        return super.isReadyToShow() && loaded
    }

    override fun getPartnerName(): String = AdHelper.md5("UnityInterstitial")
}
