/*
 * Receives the outcome of one native ad load for the full-screen adapter. A loaded ad is stored in
 * adapter.nativeAd before onLoadResult is called with the caller's showAfterLoad flag. A failure
 * only calls onLoadTimeout and leaves nativeAd as it was.
 */
package adapter

import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.nativeads.NativeAd
import com.yandex.mobile.ads.nativeads.NativeAdLoadListener

import io.weldero.mobile.ads.base.AdRequest

internal class NativeLoadListener(private val adapter: YandexNativeFullScreenAdapter, private val request: AdRequest, private val showAfterLoad: Boolean) : NativeAdLoadListener {

    override fun onAdLoaded(nativeAd: NativeAd) {
        adapter.nativeAd = nativeAd
        adapter.onLoadResult(showAfterLoad, request, false)
    }

    override fun onAdFailedToLoad(error: AdRequestError) {
        adapter.onLoadTimeout(request)
    }
}
