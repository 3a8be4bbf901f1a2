/*
 * Wraps a Pangle app-open ad in the TimedAd lifecycle: load asks AdSdkInitializer to start the
 * Pangle network and continues in PangleAppOpenInitListener, and show attaches a
 * PangleAppOpenAdapter as interaction listener and displays appOpenAd in an Activity. A cached ad
 * that still passes the base isReadyToShow check is reused by load without a new SDK request, and
 * release only drops the reference.
 */
package ads.pangle

import ads.mraid.AdHelper

import android.app.Activity
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.model.ErrorCode
import ads.core.TimedAd
import ads.mraid.AdSdkInitializer
import app.model.AdNetwork

class PangleAppOpen(
    id: String,
    adCode: String,
    appKeyId: String,
    loadTimeoutMs: Long,
    showIntervalMs: Long,
    freshnessMs: Long
) : TimedAd(id, adCode, appKeyId, loadTimeoutMs, showIntervalMs, freshnessMs) {

    /**
     * Null means no ad is cached, which makes show fail and makes load go back to the SDK.
     */
    var appOpenAd: PAGAppOpenAd? = null

    override fun show(request: AdRequest) {
        val context = request.context
        adShowedListener = request.adShowedListener
        if (appOpenAd != null && super.isReadyToShow() && isShowAllowed() && context is Activity) {
            appOpenAd?.setAdInteractionListener(PangleAppOpenAdapter(this, request, context))
                ?: notifyShowError(
                    adShowedListener,
                    ErrorCode.SHOW_ERROR
                )
            appOpenAd?.show(context)
        } else {
            // REJECT_BY_FREQUENCY is reported only when the frequency check is what failed; any
            // other failed condition gives SHOW_ERROR.
            notifyShowError(
                adShowedListener,
                if (isFrequencyAllowed()) ErrorCode.SHOW_ERROR else ErrorCode.REJECT_BY_FREQUENCY
            )
        }
    }

    override fun load(request: AdRequest, showAfterLoad: Boolean) {
        if (!isFrequencyAllowed()) return handleRejected(
            request,
            true
        )
        if (appOpenAd != null && super.isReadyToShow()) {
            onLoadCompleted(showAfterLoad, request, true)
        } else {
            AdSdkInitializer.initNetwork(
                request.context,
                AdNetwork.PANGLE_NATIVE_AD,
                appKeyId,
                PangleAppOpenInitListener(this, request, showAfterLoad)
            )
        }
    }

    override fun release() {
        super.release()
        this.appOpenAd = null
    }

    override fun getPartnerName(): String = AdHelper.md5("PangleOpen")

}
