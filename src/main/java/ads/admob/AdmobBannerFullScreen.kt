/*
 * Shows an AdMob medium-rectangle banner as an interstitial. load checks frequency, then builds a
 * fresh AdView with a listener and paid-event reporting, and either loads it directly or, for
 * Prebid with a partner unit id, loads it after a Prebid banner unit fetches demand into the
 * shared extras bundle. show wraps the loaded banner in a centred full-screen layout, stops the
 * Prebid refresh and hands the layout to FullScreenAdLauncher with a lifecycle listener. release
 * destroys the view, and adView together with loaded gates showing.
 */
package ads.admob

import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import app.ads.config.AdEvent2
import app.ads.config.Revenue
import app.model.PrebidConfig
import app.model.PrebidAdServer
import ads.core.FrequencyAd
import ads.mraid.AdHelper
import ads.mraid.BidStatusTracker
import ads.mraid.FullScreenAdLauncher
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest as GoogleAdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.model.ErrorCode
import org.prebid.mobile.admob.PrebidBannerAdapter
import org.prebid.mobile.api.mediation.MediationBannerAdUnit

/**
 * Fills an interstitial slot with a medium-rectangle AdMob banner, shown inside a full-screen
 * launcher. Prebid demand is fetched first when isPrebid() is true and config has a partner unit id.
 */
class AdmobBannerFullScreen(
    id: String,
    adCode: String,
    appKeyId: String,
    timeout: Long,
    interval: Long,
    limit: Long,
    val config: PrebidConfig?
) : FrequencyAd(id, adCode, appKeyId, timeout, interval, limit) {

    /** Fields, not properties: the Java listener and bridge read them directly. */
    @JvmField
    var adView: AdView? = null
    @JvmField
    val adInfo = BidStatusTracker(id, config)
    /**
     * Set when a Prebid partner unit was used for a load; show stops its refresh.
     */
    var prebidUnit: MediationBannerAdUnit? = null

    override fun getPartnerId(): String {
        // The bidder recorded on the tracker.
        return adInfo.bidder
    }

    override fun isPrebid(): Boolean {
        return config?.prebidMethod == PrebidAdServer.ADMOB
    }

    override fun getPartnerName(): String {
        // An MD5 of a fixed string, the same for every instance.
        return AdHelper.md5("AdmobBannerFullScreen")
    }

    /**
     * Adds the view check to the base rules.
     */
    override fun isShowAllowed(): Boolean {
        return adView != null && super.isShowAllowed()
    }

    override fun show(request: AdRequest) {
        adShowedListener = request.adShowedListener
        // Needs the allow rules, including a non-null adView, and a finished load; a refusal is
        // REJECT_BY_FREQUENCY only when frequency blocked it, otherwise SHOW_ERROR.
        if (isShowAllowed() && loaded) {
            val context = request.context
            adView?.let { banner ->
                // The banner keeps its own size, centred inside a layout that fills the screen.
                val adLayout = LinearLayout(context).also {
                    it.layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    it.gravity = Gravity.CENTER
                    it.addView(banner)
                }
                // The Prebid unit's refresh stops once the banner is on screen.
                prebidUnit?.stopRefresh()
                FullScreenAdLauncher.launch(context, adLayout, AdMobLifecycleListener(this, request, context))
            }
            // Reported for every allowed show, right after the launch call.
            frequencyListener?.onResult(null, false)
        } else {
            notifyShowError(adShowedListener, if (isFrequencyAllowed()) ErrorCode.SHOW_ERROR else ErrorCode.REJECT_BY_FREQUENCY)
        }
    }

    /**
     * A new AdView is built only when nothing is loaded. Otherwise completion is reported at once.
     */
    override fun load(request: AdRequest, reload: Boolean) {
        if (!isFrequencyAllowed()) {
            handleRejected(request, false)
            return
        }
        if (loaded) {
            onLoadCompleted(reload, request, true)
            return
        }
        val context = request.context
        // The same bundle goes into the request extras and to the Prebid bridge.
        val adRequestBundle = Bundle()
        // The extras are keyed by PrebidBannerAdapter on the Prebid path and by AdMobAdapter
        // otherwise, so each mediation adapter receives the bundle for its own path.
        val adRequest = if (isPrebid()) {
            GoogleAdRequest.Builder().addNetworkExtrasBundle(PrebidBannerAdapter::class.java, adRequestBundle).build()
        } else {
            GoogleAdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter::class.java, adRequestBundle).build()
        }
        val newAdView = AdView(context)
        adView = newAdView
        newAdView.adUnitId = adCode
        // The medium rectangle is 300 by 250, the same size the Prebid unit below asks for.
        newAdView.setAdSize(AdSize.MEDIUM_RECTANGLE)
        newAdView.adListener = AdmobFullAdListener(this, reload, request)
        // Example: 1_500_000 micros is reported as 1.5 in the event's currency.
        newAdView.setOnPaidEventListener {
            // valueMicros is in millionths of the currency unit.
            reportMetrics(AdEvent2.EstEarning, Revenue(it.valueMicros / 1_000_000.0, it.currencyCode))
        }
        // Null unless Prebid is on and config names a partner unit, so a Prebid setup without
        // partnerSettings loads the banner directly with Prebid-keyed extras.
        val partnerUnitId = if (isPrebid()) config?.partnerSettings else null
        if (partnerUnitId != null) {
            val unit = MediationBannerAdUnit(
                context,
                partnerUnitId,
                org.prebid.mobile.AdSize(300, 250),
                AdMobInlineBannerBridge(adRequestBundle, this, newAdView)
            )
            prebidUnit = unit
            // Runs once fetchDemand returns, whatever its result.
            unit.fetchDemand { newAdView.loadAd(adRequest) }
        } else {
            newAdView.loadAd(adRequest)
        }
        // Prebid setups skip PA_Loaded here, even when they load directly.
        if (!isPrebid()) {
            reportMetrics(AdEvent2.PA_Loaded, null)
        }
    }

    override fun release() {
        super.release()
        // The view is destroyed before the reference is dropped; afterwards isShowAllowed is false
        // until the next load sets a view.
        adView?.destroy()
        adView = null
    }
}
