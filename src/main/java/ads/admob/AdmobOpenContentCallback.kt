/*
 * Forwards app-open full-screen events to the owning AdmobOpen as close, shown, failure and click
 * reports.
 */
package ads.admob

import android.content.Context

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.model.ErrorCode

import app.ads.config.AdEvent2

class AdmobOpenContentCallback(
    private val owner: AdmobOpen,
    private val request: AdRequest,
    private val context: Context
) : FullScreenContentCallback() {

    override fun onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent()
        // Clearing the ad makes the next load fetch a new one, since a shown app-open ad is not
        // reused.
        owner.appOpenAd = null
        owner.onAdClosed(request)
    }

    override fun onAdShowedFullScreenContent() {
        super.onAdShowedFullScreenContent()
        owner.onAdShown(request)
        owner.showTestLog(context)
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        super.onAdFailedToShowFullScreenContent(adError)
        owner.notifyShowError(owner.adShowedListener, ErrorCode.SHOW_ERROR)
        // Reports a false frequency result along with the show error.
        owner.frequencyListener?.onResult(null, false)
    }

    override fun onAdClicked() {
        super.onAdClicked()
        // A click is reported under the Requests metric.
        owner.reportMetrics(AdEvent2.Requests, null)
    }
}
