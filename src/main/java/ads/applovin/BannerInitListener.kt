/*
 * Handles the result of MAX network initialization for the banner adapter. On failure it reports a
 * load timeout. On success it builds an MREC ad view that fills its parent, attaches revenue
 * reporting and a MaxBannerListener, and then either loads the view directly or passes a 300x250
 * Prebid mediation unit to the adapter's loadWithDemand. The new view is stored in the adapter's
 * adView field, which the listener, the demand fetch and show all read later.
 */
package ads.applovin

import android.content.Context
import androidx.constraintlayout.widget.ConstraintLayout
import app.ads.config.AdEvent2
import app.ads.config.Revenue
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.ads.MaxAdView
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.interfaces.InitAdListener
import io.weldero.mobile.ads.model.ErrorCode
import org.prebid.mobile.AdSize
import org.prebid.mobile.api.mediation.MediationBannerAdUnit

/** MAX Banner: attach revenue + listener, then Prebid demand fetch or plain [MaxAdView.loadAd]. */
class BannerInitListener(
    private val banner: MaxBannerAdapter,
    private val context: Context,
    private val autoLoad: Boolean,
    private val request: AdRequest
) : InitAdListener {

    override fun onError(code: ErrorCode) {
        // An init failure takes the same timeout path as a slow load, and the error code is not
        // used.
        banner.onLoadTimeout(request)
    }

    override fun onDone() {
        banner.adView = MaxAdView(banner.adCode, MaxAdFormat.MREC, context)
        banner.adView?.layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.MATCH_PARENT
        )
        banner.adView?.setRevenueListener { adInstance ->
            reportRevenue(banner, adInstance)
        }
        banner.adView?.setListener(MaxBannerListener(banner, autoLoad, request))
        // The Prebid route needs isPrebid plus a non-null config and partnerSettings, and the !!
        // below depends on these checks. For example, a MAX config with null partnerSettings falls
        // back to the plain loadAd.
        if (!banner.isPrebid() || banner.config == null || banner.config!!.partnerSettings == null
        ) {
            banner.adView?.loadAd()
        } else {
            // The bridge is given the same adView, so the later loadAd in the demand callback
            // loads the view configured above.
            banner.loadWithDemand(
                request,
                MediationBannerAdUnit(
                    context,
                    banner.config!!.partnerSettings!!,
                    AdSize(300, 250),
                    MaxInlineBannerBridge(banner, banner.adView!!),
                )
            )
        }
        // PA_Loaded is counted here only for non-Prebid loads.
        if (!banner.isPrebid()) {
            banner.reportMetrics(AdEvent2.PA_Loaded, null)
        }
    }

    companion object {
        /**
         * The impression revenue is passed through unchanged as an estimated earning, always in
         * USD.
         */
        fun reportRevenue(adapter: MaxBannerAdapter, impressionData: MaxAd) {
            val revenueValue = impressionData.revenue
            adapter.reportMetrics(
                metrics = AdEvent2.EstEarning,
                revenue = Revenue(revenueValue, "USD"),
            )
        }
    }
}
