/*
 * Runs after the MAX network initialises for a native load. It creates the provider's
 * MaxNativeAdLoader with a revenue listener and a MaxNativeLoadListener. It then puts a loading
 * placeholder that matches the requested layout into the container, and starts the load. When the
 * provider uses MAX prebid and has partner settings, the MAX load waits for a Prebid demand fetch;
 * otherwise it starts at once.
 */
package ads.applovin

import ads.mraid.AdHelper.getColorCTA
import ads.mraid.AdHelper.getStyle
import ads.mraid.AdHelper.getType

import android.content.Context
import android.view.ViewGroup
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import io.weldero.mobile.ads.R
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.base.NativeAdRequest
import io.weldero.mobile.ads.interfaces.InitAdListener
import io.weldero.mobile.ads.model.ErrorCode
import org.prebid.mobile.CustomNativeAdUnit
import ads.core.BannerAd
import ads.mraid.AdHelper
import ads.mraid.AdLogger
import app.ads.config.AdEvent2
import app.ads.config.Revenue

class NativeInitCallback(
    private val provider: MaxNativeAdProvider,
    private val context: Context,
    private val container: ViewGroup?,
    private val request: AdRequest,
    private val autoShow: Boolean
) : InitAdListener {
    override fun onDone() {
        provider.nativeLoader = MaxNativeAdLoader(
            provider.adCode,
            context
        )
        // Ad revenue is reported as an estimated earning in USD.
        provider.nativeLoader?.setRevenueListener { ad ->
            provider.reportMetrics(
                AdEvent2.EstEarning,
                Revenue(ad.revenue, "USD")
            )
        }
        provider.nativeLoader?.setNativeAdListener(
            MaxNativeLoadListener(
                provider,
                autoShow,
                request
            )
        )
        // Without a container no placeholder is shown, but the load itself still runs.
        if (container != null) {
            val size = request.getType()
            // Each built-in type gets the matching shimmer layout with the request's CTA colour
            // and style. Unlisted types get the small one.
            when (size) {
                NativeAdRequest.Type.Big -> BannerAd.inflateBanner(
                    context,
                    container,
                    R.layout.weldero_shimmer_native_big,
                    request.getColorCTA(),
                    request.getStyle()
                )

                NativeAdRequest.Type.Medium -> BannerAd.inflateBanner(
                    context,
                    container,
                    R.layout.weldero_shimmer_native_medium,
                    request.getColorCTA(),
                    request.getStyle()
                )

                NativeAdRequest.Type.Full -> BannerAd.inflateBanner(
                    context,
                    container,
                    R.layout.weldero_shimmer_native_full,
                    request.getColorCTA(),
                    request.getStyle()
                )

                // A Custom request replaces the container contents with its own loading view only
                // when it supplies one; otherwise the container is left as it is.
                NativeAdRequest.Type.Custom -> {
                    val viewBinder = (request as? NativeAdRequest)?.nativeAdViewBinder
                    val loadingView = viewBinder?.loadingView
                    if (loadingView != null) {
                        container.removeAllViews()
                        container.addView(loadingView)
                    }
                }

                else -> BannerAd.inflateBanner(
                    context,
                    container,
                    R.layout.weldero_shimmer_native_small,
                    request.getColorCTA(),
                    request.getStyle()
                )
            }
        }
        val config = provider.config
        // In test mode a fixed demo config id replaces the partner settings. The tracker registers
        // the requested assets on the ad unit before the fetch.
        if (provider.isPrebid() && null != config?.partnerSettings) {
            val prebidAdUnit = CustomNativeAdUnit(
                if (AdLogger.testMode) "prebid-demo-banner-native-styles" else config.partnerSettings,
                provider.demandTracker
            ).apply {
                provider.demandTracker.addAssets(this)
            }
            // The MAX load starts once the bid request has completed
            prebidAdUnit.fetchDemand(provider.nativeLoader) {
                provider.nativeLoader?.loadAd()
            }
        } else provider.nativeLoader?.loadAd()
        // PA_Loaded is reported here only on the non-prebid path.
        if (!provider.isPrebid()) provider.reportMetrics(AdEvent2.PA_Loaded, null)
    }

    override fun onError(code: ErrorCode) {
        // An init failure is reported through onLoadTimeout.
        provider.onLoadTimeout(request)
    }
}
