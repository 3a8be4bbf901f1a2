/*
 * Receives the outcome of one app-open ad load and hands it to the adapter. A loaded ad is stored
 * in adapter.appOpenAd before onLoadResult is called with the caller's showAfterLoad flag. A
 * failure clears that field and reports onLoadTimeout.
 */
package adapter

import com.yandex.mobile.ads.appopenad.AppOpenAd
import com.yandex.mobile.ads.appopenad.AppOpenAdLoadListener
import com.yandex.mobile.ads.common.AdRequestError

import io.weldero.mobile.ads.base.AdRequest

class AppOpenLoadListener(private val adapter: AppOpenAdAdapter, private val request: AdRequest,private val showAfterLoad:Boolean): AppOpenAdLoadListener {
    override fun onAdLoaded(appOpenAd: AppOpenAd) {
        adapter.appOpenAd=appOpenAd
        adapter.onLoadResult(showAfterLoad,request, true)
    }

    override fun onAdFailedToLoad(error: AdRequestError) {
        adapter.appOpenAd=null
        adapter.onLoadTimeout(request)
    }
}
