/*
 * Passes show and hide callbacks straight to the request's adShowedListener, and does nothing when
 * that listener is null.
 */
package ads.internal

import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.interfaces.AdShowedListener
import io.weldero.mobile.ads.model.ErrorCode
import io.weldero.mobile.ads.model.RewardModel
import io.weldero.mobile.ads.pub.WeldeRoAd

/**
 * Forwards showed callbacks to the request listener.
 */
class ShowedListenerForwarder(
    private val request: AdRequest,
    private val weldeRoAd: WeldeRoAd,
    private val key: String
) : AdShowedListener {
    override fun onAdShowed() {
        request.adShowedListener?.onAdShowed()
    }

    override fun onAdHide(rewardModel: RewardModel?) {
        request.adShowedListener?.onAdHide(rewardModel)
    }

    /**
     * Errors are not forwarded directly; like load errors in ShowAfterLoadListener, they go to
     * WeldeRoAd.handleError with the ad instance and key.
     */
    override fun onError(code: ErrorCode) {
        WeldeRoAd.handleError(weldeRoAd, request, key, code)
    }
}
