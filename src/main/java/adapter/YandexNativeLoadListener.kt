/*
 * Completes a YandexNativeAdapter load. The native ad is stored before onLoadResult is called with
 * false as its third argument. A failure goes to onLoadTimeout and leaves nativeAd as it was.
 */
package adapter

import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.nativeads.NativeAd
import com.yandex.mobile.ads.nativeads.NativeAdLoadListener
import io.weldero.mobile.ads.base.AdRequest

internal class YandexNativeLoadListener(private val owner: YandexNativeAdapter, private val request: AdRequest,
                               private val showAfterLoad: Boolean) : NativeAdLoadListener {

    override fun onAdLoaded(nativeAd: NativeAd) {
        owner.nativeAd = nativeAd
        owner.onLoadResult(showAfterLoad, request, false)
    }

    override fun onAdFailedToLoad(error: AdRequestError) = owner.onLoadTimeout(request)

}
