/*
 * Manages an AppLovin MAX app open ad on top of TimedAd's frequency and timing rules. load either
 * completes at once from an ad that is already loaded and ready, or initialises the MAX network
 * with an AppOpenLoadCallback that creates and loads the ad. AppOpenAdListener then reports load
 * and display results back to this provider. show needs an allowed impression and an Activity
 * context.
 */
package ads.applovin

import android.app.Activity
import com.applovin.mediation.ads.MaxAppOpenAd
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.model.ErrorCode
import ads.core.TimedAd
import ads.mraid.AdHelper
import ads.mraid.AdSdkInitializer
import app.model.AdNetwork

class AppOpenAdProvider(
    id: String,
    adCode: String,
    appKeyId: String,
    refreshTimeout: Long,
    impsLimit: Long,
    timeWindow: Long
) : TimedAd(id, adCode, appKeyId, refreshTimeout, impsLimit, timeWindow) {

    var appOpenAd: MaxAppOpenAd? = null

    override fun show(request: AdRequest) {
        val context = request.context
        this.adShowedListener = request.adShowedListener
        // When showing is not allowed, an optional background load starts with autoShow off, and
        // the show still ends in an error.
        if (!isShowAllowed()) {
            if (request.isAllowLoadNext) {
                load(AdRequest(AdRequest.Builder(context)), false)
                frequencyListener?.onResult(null, true)
            }
            notifyShowError(adShowedListener, ErrorCode.SHOW_ERROR)
            return
        }
        // Outside an Activity, the error code tells a frequency rejection apart from other
        // failures.
        if (context is Activity) {
            appOpenAd?.showAd()
        } else {
            notifyShowError(
                adShowedListener,
                if (isFrequencyAllowed()) ErrorCode.SHOW_ERROR else ErrorCode.REJECT_BY_FREQUENCY
            )
        }
    }

    override fun load(request: AdRequest, autoShow: Boolean) {
        val context = request.context
        this.adShowedListener = request.adShowedListener
        if (isFrequencyAllowed()) {
            if (isReadyToShow() && appOpenAd != null) {
                onLoadCompleted(
                    autoShow,
                    request,
                    true
                )
                return
            }
            AdSdkInitializer.initNetwork(
                context,
                AdNetwork.MAX_LEGACY,
                key = appKeyId,
                AppOpenLoadCallback(
                    context = context,
                    provider = this,
                    request = request,
                    autoShow = autoShow
                )
            )
        } else handleRejected(request, false)
    }

    override fun release() {
        super.release()
        // Destroying the ad and clearing the field make the next load go through SDK init again.
        appOpenAd?.destroy()
        appOpenAd = null
    }

    override fun getPartnerName(): String {
        return AdHelper.md5("MAXOpen")
    }
}
