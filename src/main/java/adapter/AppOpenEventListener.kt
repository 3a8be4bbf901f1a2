/*
 * Relays the display events of one app-open ad to its adapter, along with the request the ad was
 * loaded for. A failed show and a dismissal both clear adapter.appOpenAd first, so no used ad
 * stays held. A failed show is reported through onLoadTimeout, and a click is reported as
 * AdEvent2.Requests.
 */
package adapter

import android.content.Context

import com.yandex.mobile.ads.appopenad.AppOpenAdEventListener
import com.yandex.mobile.ads.common.AdError
import com.yandex.mobile.ads.common.ImpressionData

import io.weldero.mobile.ads.base.AdRequest

import app.ads.config.AdEvent2

class AppOpenEventListener(private val adapter: AppOpenAdAdapter, private val request: AdRequest,private val context: Context): AppOpenAdEventListener {
    override fun onAdShown() {
        adapter.onAdShown(request)
        adapter.showTestLog(context)
    }

    override fun onAdFailedToShow(adError: AdError) {
        adapter.appOpenAd=null
        adapter.onLoadTimeout(request)
    }

    override fun onAdDismissed() {
        adapter.appOpenAd=null
        adapter.onAdClosed(request)
    }

    override fun onAdClicked() {
        adapter.reportMetrics(AdEvent2.Requests, null)
    }

    override fun onAdImpression(impressionData: ImpressionData?) {

    }
}
