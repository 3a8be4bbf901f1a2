/*
 * Relays AppLovin MAX app open ad events for one request to the AppOpenAdProvider that owns the
 * ad. Each event passes the captured request, and for a load the autoShow flag, to the provider.
 * Hide, load failure and display failure also clear the provider's appOpenAd reference, so the
 * next load builds a new ad.
 */
package ads.applovin

import android.content.Context
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.model.ErrorCode
import app.ads.config.AdEvent2

class AppOpenAdListener(
    private val context: Context,
    private val appOpenProvider: AppOpenAdProvider,
    private val request: AdRequest,
    private val autoShow: Boolean
) : MaxAdListener {
    override fun onAdLoaded(ad: MaxAd) {
        appOpenProvider.onLoadResult(autoShow, request, true)
    }

    override fun onAdDisplayed(ad: MaxAd) {
        appOpenProvider.onAdShown(request)
        appOpenProvider.showTestLog(context)
    }

    override fun onAdHidden(ad: MaxAd) {
        appOpenProvider.appOpenAd = null
        appOpenProvider.onAdClosed(request)
    }

    override fun onAdClicked(ad: MaxAd) {
        appOpenProvider.reportMetrics(AdEvent2.Requests, null)
    }

    /**
     * A load failure goes through onLoadTimeout, the same path AppOpenLoadCallback uses when SDK
     * init fails.
     */
    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        appOpenProvider.appOpenAd = null
        appOpenProvider.onLoadTimeout(request)
    }

    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        appOpenProvider.appOpenAd = null
        appOpenProvider.notifyShowError(appOpenProvider.adShowedListener, ErrorCode.SHOW_ERROR)
    }
}
