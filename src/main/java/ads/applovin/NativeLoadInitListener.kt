/*
 * Continues a native full-screen load after the ad SDK initializes. onDone() creates the owner's
 * MaxNativeAdLoader and attaches the revenue and native-ad listeners. It then either loads
 * directly or, on the Prebid path with partner settings, builds a CustomNativeAdUnit and hands off
 * to owner.startPrebidFetch, which decides when loadAd runs. onError() reports an initialization
 * failure as a load timeout.
 */
package ads.applovin

import android.content.Context
import app.ads.config.AdEvent2
import app.ads.config.Revenue
import com.applovin.mediation.MaxAd
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.interfaces.InitAdListener
import io.weldero.mobile.ads.model.ErrorCode
import ads.mraid.AdLogger
import org.prebid.mobile.CustomNativeAdUnit

class NativeLoadInitListener(
    val owner: NativeFullScreenAd,
    val context: Context,
    val autoShow: Boolean,
    val request: AdRequest
) : InitAdListener {

    companion object {
        fun reportRevenue(owner: NativeFullScreenAd, ad: MaxAd) {
            owner.reportMetrics(AdEvent2.EstEarning, Revenue(ad.revenue, "USD"))
        }
    }

    override fun onDone() {
        // Replaces any loader from an earlier initialization.
        owner.nativeLoader = MaxNativeAdLoader(owner.adCode, context)
        owner.nativeLoader?.setRevenueListener { ad -> reportRevenue(owner, ad) }
        owner.nativeLoader?.setNativeAdListener(NativeFullScreenAdListener(owner, autoShow, request))

        if (owner.isPrebid()) {
            val pid = owner.adConfig?.partnerSettings
            if (pid != null) {
                // In test mode a fixed demo unit id replaces the partner settings.
                val unitId = if (AdLogger.testMode) "prebid-demo-banner-native-styles" else pid
                val nativeAdUnit = CustomNativeAdUnit(unitId, owner.prebidHolder)
                // Assets are registered on the unit before startPrebidFetch requests demand for
                // it.
                owner.prebidHolder.addAssets(nativeAdUnit)
                owner.customAdUnit = nativeAdUnit
                // The loader's loadAd() is left to the fetch callback, or to nothing if the
                // timeout wins first.
                owner.startPrebidFetch(request)
            } else {
                owner.nativeLoader?.loadAd()
            }
        } else {
            owner.nativeLoader?.loadAd()
        }

        // PA_Loaded is counted only for non-Prebid loads.
        if (!owner.isPrebid()) {
            // Reported when the load is requested, not when the ad arrives.
            owner.reportMetrics(AdEvent2.PA_Loaded, null)
        }
    }

    override fun onError(code: ErrorCode) {
        owner.onLoadTimeout(request)
    }
}
