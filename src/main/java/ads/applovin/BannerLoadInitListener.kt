/*
 * Continues a banner load once the ad SDK reports it is initialized. onDone() builds the MaxAdView
 * for the owner's ad code, sizes it by the request tag, wires the revenue and event listeners and
 * then starts loading. When the owner is on the Prebid path and has partner settings, it first
 * builds a MediationBannerAdUnit whose creative size matches the tag and loads the view only after
 * demand is fetched; otherwise it loads at once. onError() turns an initialization failure into
 * the owner's load timeout.
 */
package ads.applovin

import ads.mraid.AdHelper.getTag

import android.content.Context
import androidx.constraintlayout.widget.ConstraintLayout
import app.ads.config.AdEvent2
import app.ads.config.Revenue
import com.applovin.mediation.MaxAd
import com.applovin.mediation.ads.MaxAdView
import com.applovin.sdk.AppLovinSdkUtils
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.base.BannerAdRequest
import io.weldero.mobile.ads.interfaces.InitAdListener
import io.weldero.mobile.ads.model.ErrorCode
import ads.mraid.AdHelper
import ads.mraid.AdLogger
import org.prebid.mobile.AdSize
import org.prebid.mobile.api.data.FetchDemandResult
import org.prebid.mobile.api.mediation.MediationBannerAdUnit

class BannerLoadInitListener(
    val owner: BannerAd, val context: Context, val request: AdRequest, val autoShow: Boolean
) : InitAdListener {

    companion object {
        fun reportRevenue(owner: BannerAd, ad: MaxAd) {
            // Revenue is taken from the MaxAd and always tagged as USD.
            owner.reportMetrics(AdEvent2.EstEarning, Revenue(ad.revenue, "USD"))
        }

        fun loadBannerAfterDemand(owner: BannerAd, fetchDemandResult: FetchDemandResult) {
            // Loads the banner once the demand fetch calls back, whatever its result; nothing
            // happens if bannerView is null.
            owner.bannerView?.loadAd()
        }
    }

    override fun onDone() {
        // Replaces any view the owner held before, so every successful initialization starts from
        // a new MaxAdView.
        owner.bannerView = MaxAdView(owner.adCode, context)

        // Determine view height from AdTag (Banner/MREC/Big)
        val tag = request.getTag()
        // View heights are larger than the creative heights below. For example, MREC uses 250 dp
        // for a 300x250 creative, Big uses 100 dp for 728x90, and the default uses 60 dp for
        // 320x50.
        val viewHeight = when (tag) {
            BannerAdRequest.AdTag.Medium -> AppLovinSdkUtils.dpToPx(context, 250)
            BannerAdRequest.AdTag.Big -> AppLovinSdkUtils.dpToPx(context, 100)
            else -> AppLovinSdkUtils.dpToPx(context, 60)
        }

        // Apply sizing so the view fills container width correctly
        owner.bannerView?.layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT, viewHeight
        )
        // Record revenue
        owner.bannerView?.setRevenueListener { ad -> reportRevenue(owner, ad) }
        // The listener gets autoShow and the request so it can continue to show() after the load
        // completes.
        owner.bannerView?.setListener(BannerAdListener(owner, autoShow,request))

        // If prebid configured, first fetch demand, then load the ad.
        if (owner.isPrebid()) {
            // With Prebid configured but no partner settings, the code falls back to a plain load.
            val pid = owner.adConfig?.partnerSettings
            if (pid != null) {
                val normalWidth: Int
                val normalHeight: Int
                // Maps the tag to the creative size sent with the bid request; for example, Big
                // becomes AdSize(728, 90) and any tag besides Medium and Big becomes 320x50.
                when(request.getTag()) {
                    BannerAdRequest.AdTag.Medium -> {
                        normalWidth = 300
                        normalHeight = 250
                    }
                    BannerAdRequest.AdTag.Big -> {
                        normalWidth = 728
                        normalHeight = 90
                    }
                    else -> {
                        normalWidth = 320
                        normalHeight = 50
                    }
                }

                // owner.bannerView was assigned at the top of onDone(), so the bridge receives the
                // newly created view.
                val maxBannerBridge = MaxBannerBridge(owner, owner.bannerView)

                val mediationUnit = MediationBannerAdUnit(
                    context, pid, AdSize(normalWidth, normalHeight), maxBannerBridge
                )
                // Kept on the owner so the unit outlives this listener.
                owner.bannerUnit = mediationUnit
                // The view's loadAd() is deferred to this callback and does not run before it.
                mediationUnit.fetchDemand { result ->
                    loadBannerAfterDemand(owner, result)
                }
            } else {
                owner.bannerView?.loadAd()
            }
        } else {
            owner.bannerView?.loadAd()
        }
        // PA_Loaded is counted only when not using the Prebid path.
        if (!owner.isPrebid()) {
            // Reported as soon as the load is requested, not when it finishes.
            owner.reportMetrics(AdEvent2.PA_Loaded, null)
        }
    }

    override fun onError(code: ErrorCode) {
        AdLogger.logDebug("onError init")
        // The init error code is not passed on; every failure surfaces as a load timeout.
        owner.onLoadTimeout(request)
    }
}
