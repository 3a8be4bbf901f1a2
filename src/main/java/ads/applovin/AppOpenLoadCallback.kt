/*
 * Runs after the MAX network initialises for an app open load: it creates a new MaxAppOpenAd for
 * the provider's ad code, attaches revenue and event listeners, then starts loading.
 */
package ads.applovin

import android.content.Context
import com.applovin.mediation.ads.MaxAppOpenAd
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.interfaces.InitAdListener
import io.weldero.mobile.ads.model.ErrorCode
import app.ads.config.AdEvent2
import app.ads.config.Revenue

class AppOpenLoadCallback(
    private val context: Context,
    private val provider: AppOpenAdProvider,
    private val request: AdRequest,
    private val autoShow: Boolean
) : InitAdListener {
    override fun onDone() {
        provider.appOpenAd = MaxAppOpenAd(
            provider.adCode,
            context
        )
        // Ad revenue is reported as an estimated earning in USD.
        provider.appOpenAd?.setRevenueListener { ad ->
            provider.reportMetrics(
                AdEvent2.EstEarning,
                Revenue(ad.revenue, "USD")
            )
        }
        provider.appOpenAd?.setListener(
            AppOpenAdListener(
                context,
                provider,
                request,
                autoShow
            )
        )

        // Listeners are attached first, so load results reach AppOpenAdListener. PA_Loaded is
        // reported as soon as loading starts, before any result arrives.
        provider.appOpenAd?.loadAd()

        provider.reportMetrics(AdEvent2.PA_Loaded, null)
    }

    override fun onError(code: ErrorCode) {
        provider.onLoadTimeout(request)
    }

}
