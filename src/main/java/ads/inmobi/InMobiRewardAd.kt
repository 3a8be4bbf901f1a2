/*
 * Wraps an InMobi interstitial as a rewarded ad under PlainAd's impression limits. load parses
 * adCode as a numeric id and checks frequency. If no ad is ready, it launches SDK init on the main
 * scope with a RewardInitListener for this ad and request. If an ad is already ready, it completes
 * at once. show checks the same limits, needs an Activity context and calls interstitial.show() on
 * the main scope. release clears interstitial, so isReadyToShow turns false.
 */
package ads.inmobi

import android.app.Activity
import com.inmobi.ads.InMobiInterstitial
import ads.core.PlainAd
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.model.ErrorCode
import io.weldero.mobile.ads.pub.WeldeRoAd
import ads.mraid.AdHelper
import ads.mraid.AdSdkInitializer
import app.model.AdNetwork
import kotlinx.coroutines.launch

/**
 * InMobi rewarded interstitial under PlainAd limits. loadTimeout bounds each load.
 */
internal class InMobiRewardAd(
    id: String,
    adCode: String,
    appKeyId: String,
    impressionLimit: Long,
    timeWindow: Long,
    minInterval: Long,
    internal val loadTimeout: Long
) : PlainAd(
    id,
    adCode,
    appKeyId,
    impressionLimit,
    timeWindow,
    minInterval
) {
    /**
     * isReadyToShow is false while this is null, and release sets it back to null.
     */
    internal var interstitial: InMobiInterstitial? = null

    /**
     * Hiển thị quảng cáo
     *
     * @param request
     */
    override fun show(request: AdRequest) {
        val context = request.context
        adShowedListener = request.adShowedListener

        if (!isShowAllowed()) {
            // A refused show reports REJECT_BY_FREQUENCY when frequency is the cause, and
            // SHOW_ERROR for any other refusal.
            notifyShowError(
                adShowedListener,
                if (isFrequencyAllowed()) {
                    ErrorCode.SHOW_ERROR
                } else ErrorCode.REJECT_BY_FREQUENCY
            )
            return
        }
        if (context is Activity) {
            // The show call runs on the main scope because the interstitial is shown from the UI
            // thread.
            WeldeRoAd.mainScope.launch {
                interstitial?.show()
            }
        } else notifyShowError(adShowedListener, ErrorCode.SHOW_ERROR)
    }

    /**
     * Đã sẵn sàng để hiển thị
     */
    override fun isReadyToShow(): Boolean {
        return interstitial != null && super.isReadyToShow()
    }

    /**
     * Tải quảng cáo
     *
     * @param request
     * @param forceShow
     */
    override fun load(request: AdRequest, forceShow: Boolean) {
        // An adCode that is not a number, for example "abc", ends the load at once through
        // onLoadTimeout.
        val adId = adCode.toLongOrNull() ?: return onLoadTimeout(request)

        // Loads only when frequency allows it. Otherwise the request is rejected.
        if (isFrequencyAllowed()) {
            // An ad that is already ready is not loaded again; onLoadCompleted gets true as its
            // third argument instead.
            if (!isReadyToShow()) {
                val context = request.context
                WeldeRoAd.mainScope.launch {
                    // Init is launched on the main scope, so load returns before the SDK reports
                    // back to RewardInitListener.
                    AdSdkInitializer.initNetwork(
                        context,
                        AdNetwork.INMOBI,
                        appKeyId,
                        RewardInitListener(
                            this@InMobiRewardAd,
                            context,
                            adId,
                            request,
                            forceShow
                        )
                    )

                }
            } else onLoadCompleted(forceShow, request, true)
        } else handleRejected(request, false)
    }

    /**
     * interstitial is cleared after the base release, so isReadyToShow returns false afterwards.
     */
    override fun release() {
        super.release()
        interstitial = null
    }

    override fun getPartnerName(): String {
        // The partner name is the MD5 hash of a fixed string, not the string itself.
        return AdHelper.md5("InMobiReward")
    }
}
