/*
 * Loads an app-open ad with AppOpenAd.load and shows it on an Activity. AdmobOpenLoadCallback
 * stores the result in appOpenAd, and AdmobOpenContentCallback clears it on dismissal. A refused
 * show can start a background reload.
 */
package ads.admob

import android.app.Activity

import com.google.android.gms.ads.appopen.AppOpenAd

import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.model.ErrorCode

import ads.core.TimedAd
import ads.mraid.AdHelper
import ads.mraid.AdLogger
import app.ads.config.AdEvent2

class AdmobOpen(
    id: String,
    adCode: String,
    appKeyId:String,
    timeout: Long,
    refreshTimeout: Long,
    limit: Long
) : TimedAd(id, adCode, appKeyId, timeout, refreshTimeout, limit) {

    /**
     * Written by the load and content callbacks; null means nothing is loaded.
     */
    var appOpenAd: AppOpenAd? = null

    override fun show(request: AdRequest) {
        val context = request.context
        adShowedListener = request.adShowedListener
        if (isShowAllowed()) {
            // The SDK can show only from an Activity; any other context reports SHOW_ERROR.
            if (context is Activity) {
                appOpenAd?.fullScreenContentCallback =
                    AdmobOpenContentCallback(this, request, context)
                appOpenAd?.show(context)
            } else {
                notifyShowError(adShowedListener, ErrorCode.SHOW_ERROR)
            }
        } else {
            // attempt to reload for next ad
            if (request.isAllowLoadNext) {
                val newRequest = AdRequest(AdRequest.Builder(request.context))
                load(newRequest, false)
                // count frequency
                frequencyListener?.onResult(null, true)
            }
            notifyShowError(
                adShowedListener,
                if (isFrequencyAllowed()) ErrorCode.SHOW_ERROR else ErrorCode.REJECT_BY_FREQUENCY
            )
        }
    }

    override fun load(request: AdRequest, isShow: Boolean) {
        val context = request.context
        if (isFrequencyAllowed()) {
            // Needs both a held ad and the TimedAd base's readiness check; otherwise a new ad is
            // requested.
            if (appOpenAd != null && super.isReadyToShow()) {
                onLoadCompleted(isShow, request, true)
                return
            }
            // While logging is enabled, a fixed unit id replaces adCode.
            val adUnit = if (AdLogger.logEnabled) {
                "ca-app-pub-3940256099942544/9257395921"
            } else {
                adCode
            }
            val adRequest = com.google.android.gms.ads.AdRequest.Builder().build()
            AppOpenAd.load(
                context,
                adUnit,
                adRequest,
                AdmobOpenLoadCallback(this, request, isShow)
            )
            reportMetrics(AdEvent2.PA_Loaded, null)
        } else {
            // Frequency exhausted: no request is made.
            handleRejected(request, false)
        }
    }



    override fun release() {
        super.release()
        // Drops the reference only; AppOpenAd is not destroyed here.
        appOpenAd = null
    }
    override fun getPartnerName(): String {
        return AdHelper.md5("AdmobOpen")
    }
}
