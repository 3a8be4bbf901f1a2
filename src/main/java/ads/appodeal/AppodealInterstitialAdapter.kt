/*
 * Wraps the Appodeal interstitial in the FrequencyAd life cycle: load checks frequency, then
 * loadAd initializes the SDK and is re-entered by a CountdownHelper until Appodeal reports an
 * interstitial loaded or the countdown stops. The loader field tracks whether a load is in flight,
 * so each end of a load (result, timeout, failure, release) cancels and clears it. Dismissal
 * either starts a next load built only from the context or releases the adapter.
 */
package ads.appodeal

import android.app.Activity
import android.content.Context
import com.appodeal.ads.Appodeal
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.model.ErrorCode
import ads.core.FrequencyAd
import ads.mraid.AdHelper
import ads.mraid.CountdownHelper
import app.ads.config.AdEvent2

class AppodealInterstitialAdapter(id: String, adCode: String, appKeyId: String, impressionLimit: Long, loadIntervalMillis: Long, showIntervalMillis: Long, private val timeout: Long) : FrequencyAd(id, adCode, appKeyId, impressionLimit, loadIntervalMillis, showIntervalMillis) {
    /**
     * Non-null only while a load is polling; loadAd uses its absence to decide whether to
     * initialize the SDK and start a new countdown.
     */
    private var loader: CountdownHelper? = null

    override fun getPartnerName(): String {
        return AdHelper.md5("AppodealInterstitial")
    }

    override fun release() {
        super.release()
        Appodeal.setInterstitialCallbacks(null)
        loader?.cancel()
        loader = null
    }

    override fun load(request: AdRequest, showOnLoad: Boolean) {
        if (isFrequencyAllowed()) {
            // An interstitial already held is reported straight away instead of being fetched
            // again.
            if (!isReadyToShow()) {
                val context = request.context
                reportMetrics(AdEvent2.PA_Loaded, null)
                loadAd(showOnLoad, context, request)
            } else {
                onLoadCompleted(showOnLoad, request, true)
            }
        } else {
            handleRejected(request, false)
        }
    }

    override fun show(request: AdRequest) {
        val context = request.context
        adShowedListener = request.adShowedListener
        if (isShowAllowed()) {
            // Appodeal.show is called only with an Activity; any other context ends in SHOW_ERROR.
            if (context is Activity) {
                Appodeal.show(context, Appodeal.INTERSTITIAL, adCode)
            } else {
                notifyShowError(adShowedListener, ErrorCode.SHOW_ERROR)
            }
        } else {
            notifyShowError(adShowedListener, if (isFrequencyAllowed()) ErrorCode.SHOW_ERROR else ErrorCode.REJECT_BY_FREQUENCY)
        }
    }

    private fun loadAd(showOnLoad: Boolean, context: Context, request: AdRequest) {
        if (loader == null) {
            Appodeal.initialize(context, appKeyId, Appodeal.INTERSTITIAL)
            // Both callbacks re-enter loadAd, which then takes the else branch below and polls the
            // SDK.
            loader = CountdownHelper(timeout, { loadAd(showOnLoad, context, request) }, { loadAd(showOnLoad, context, request) })
            loader?.start()
        } else {
            if (Appodeal.isLoaded(Appodeal.INTERSTITIAL)) {
                Appodeal.setInterstitialCallbacks(AppodealInterstitialCallbacks(this, request, context))
                onLoadResult(showOnLoad, request, true)
            } else if (loader?.running == false) {
                onLoadTimeout(request)
            }
        }
    }

    override fun onLoadTimeout(request: AdRequest) {
        loader?.cancel()
        loader = null
        Appodeal.setInterstitialCallbacks(null)
        super.onLoadTimeout(request)
    }

    override fun onLoadFailed(request: AdRequest) {
        loader?.cancel()
        loader = null
        Appodeal.setInterstitialCallbacks(null)
        super.onLoadFailed(request)
    }

    override fun onLoadResult(success: Boolean, request: AdRequest, isNormalRequestType: Boolean) {
        loader?.cancel()
        loader = null
        super.onLoadResult(success, request, isNormalRequestType)
    }

    override fun onAdDismissed(request: AdRequest) {
        if (request.isAllowLoadNext) {
            // The listener is told a next load follows, and the new request carries only the
            // context.
            frequencyListener?.onResult(null, true)
            //load next ad
            load(AdRequest(AdRequest.Builder(request.context)), false)
        }

        showing = false
        if (request.isAllowLoadNext) {
            // super.release() leaves loader alone, so a countdown started by the load above is not
            // cancelled as release() would do.
            super.release()

            Appodeal.setInterstitialCallbacks(null)
        } else {
            release()
        }
    }

}
