/*
 * Loads and shows a Unity rewarded ad through the static UnityAds API. load reuses a ready ad or
 * starts the Unity network with a UnityRewardInitListener, which calls UnityAds.load. show refuses
 * unless showing is allowed, the ad is ready and the context is an Activity. It then calls
 * UnityAds.show with default options and a UnityShowListener.
 */
package adapter.unity

import android.app.Activity
import com.unity3d.ads.UnityAds
import com.unity3d.ads.UnityAdsShowOptions
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.model.ErrorCode
import ads.core.PlainAd
import app.model.AdNetwork
import ads.mraid.AdHelper
import ads.mraid.AdSdkInitializer

class UnityRewardAd(id: String, adCode: String, appKeyId: String, requestTimeOut: Long, showInterval: Long, cacheDuration: Long) :
    PlainAd(id, adCode, appKeyId, requestTimeOut, showInterval, cacheDuration) {
    override fun load(request: AdRequest, loadFlag: Boolean) {
        if (!isFrequencyAllowed()) {
            handleRejected(request, false)
            return
        }
        if (isReadyToShow()) {
            onLoadCompleted(loadFlag, request, true)
        } else {
            AdSdkInitializer.initNetwork(request.context, AdNetwork.UNITY, appKeyId, UnityRewardInitListener(this, loadFlag, request))
        }
    }

    override fun show(request: AdRequest) {
        val context = request.context
        adShowedListener = request.adShowedListener
        // All three conditions share one error path. The code is REJECT_BY_FREQUENCY only when the
        // frequency cap is exceeded, so a non-Activity context with the cap open yields
        // SHOW_ERROR.
        if (!isShowAllowed() || !isReadyToShow() || context !is Activity) {
            notifyShowError(adShowedListener, if (isFrequencyAllowed()) ErrorCode.SHOW_ERROR else ErrorCode.REJECT_BY_FREQUENCY)
            return
        }
        UnityAds.show(context, adCode, UnityAdsShowOptions(), UnityShowListener(this, request, context))
    }

    override fun getPartnerName(): String = AdHelper.md5("UnityReward")
}
