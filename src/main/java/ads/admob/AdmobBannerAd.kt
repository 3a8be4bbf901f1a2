/*
 * Loads and displays a Google Mobile Ads banner inside the view carried by an AdRequest, and
 * routes the request through the Prebid banner adapter when isPrebid() holds. load() checks
 * frequency, shows a shimmer placeholder, picks an ad unit id and size, and builds a fresh AdView
 * with an AdmobBannerListener. It then either fetches Prebid demand first or calls loadAd
 * directly. The listener's callbacks drive onLoadResult or onLoadTimeout, and show() later moves
 * the loaded adView into the request's view. adView and prebidUnit are shared by load(), show()
 * and release(), so load must succeed before show can attach anything.
 */
package ads.admob

import ads.mraid.AdHelper.getColorCTA
import ads.mraid.AdHelper.getStyle
import ads.mraid.AdHelper.getTag

import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import app.ads.config.AdEvent2
import app.ads.config.Revenue
import app.model.PrebidConfig
import app.model.PrebidAdServer
import ads.mraid.AdHelper
import ads.mraid.AdLogger
import ads.mraid.BidStatusTracker
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest as GoogleAdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.base.BaseBannerAd
import io.weldero.mobile.ads.base.BannerAdRequest
import io.weldero.mobile.ads.model.ErrorCode
import org.prebid.mobile.admob.PrebidBannerAdapter
import org.prebid.mobile.api.mediation.MediationBannerAdUnit

/**
 * Banner ad from Google Mobile Ads, optionally fed by a Prebid demand fetch when isPrebid() is
 * true and config has partnerSettings.
 */
class AdmobBannerAd(id: String, adCode: String, appKeyId: String, timeout: Long, interval: Long, limit: Long, val config: PrebidConfig?) : BaseBannerAd(id, adCode, appKeyId, timeout, interval, limit) {
    /**
     * Each load() replaces this with a new AdView. The listener sets it to null when a load fails,
     * and release() destroys it.
     */
    var adView: AdView? = null
    @JvmField
    val reporter = BidStatusTracker(id, config)
    /**
     * Kept so show() can stop its refresh once the banner is attached. It stays null when no
     * demand fetch was made.
     */
    var prebidUnit: MediationBannerAdUnit? = null
    /**
     * The base release runs first, then the view is destroyed and dropped.
     */
    override fun release() {
        super.release()
        adView?.destroy()
        adView = null
    }

    /**
     * The partner id comes from the tracker's bidder, not from any field of this class.
     */
    override fun getPartnerId(): String {
        return reporter.bidder
    }

    /**
     * True only when config is present and its prebidMethod is ADMOB. A null config means a plain
     * AdMob load.
     */
    override fun isPrebid(): Boolean {
        return config?.prebidMethod == PrebidAdServer.ADMOB
    }

    /**
     * Returns the hash of a fixed label, so every instance reports the same name.
     */
    override fun getPartnerName(): String {
        return AdHelper.md5("AdmobBanner")
    }

    override fun show(request: AdRequest) {
        val view = request.view
        adShowedListener = request.adShowedListener
        // All three checks must pass: a view exists, frequency allows the show, and loaded is set.
        // Otherwise the error code tells a frequency rejection apart from any other failure.
        if (adView != null && isFrequencyAllowed() && loaded) {
            view?.let {
                // Clearing the container first leaves this banner as its only child.
                it.removeAllViews()
                it.addView(adView)
                addDebugLabel(request.context, it)
                adView?.visibility = View.VISIBLE
                prebidUnit?.stopRefresh()
                onAdShown(request)
            } ?: run {
                adShowedListener?.onError(ErrorCode.NO_VIEW_TO_ATTACH)
            }
            // The frequency listener is told about the attempt whenever the loaded path runs, even
            // when there was no view to attach to.
            frequencyListener?.onResult(null, false)
        } else {
            notifyShowError(adShowedListener, if (isFrequencyAllowed()) ErrorCode.SHOW_ERROR else ErrorCode.REJECT_BY_FREQUENCY)
            // A failed show also empties the container, which removes the shimmer placed during
            // load.
            view?.removeAllViews()
        }
        // Scheduling on the view happens on both paths whenever a view exists.
        view?.let { scheduleOnView(it, request) }
    }

    override fun load(request: AdRequest, reload: Boolean) {
        if (isFrequencyAllowed()) {
            // A Full tag is not served here. It reports a load timeout at once and builds no view.
            if (request.getTag() == BannerAdRequest.AdTag.Full) {
                onLoadTimeout(request)
                return
            }
            val context = request.context
            // The shimmer fills the container until show() replaces it with the banner.
            request.view?.let {
                BaseBannerAd.showShimmer(
                    context,
                    it,
                    request.getColorCTA(),
                    request.getStyle(),
                    request.getTag()
                )
            }
            // The same bundle goes into the request extras and, with Prebid, into
            // AdMobBannerBridge, so any entry added here reaches both.
            val adRequestBundle = Bundle()
            // With logging enabled, a fixed unit id replaces adCode, and the collapsible branch
            // picks a different fixed id.
            var adUnitId = if (AdLogger.logEnabled) "ca-app-pub-3940256099942544/9214589741" else adCode
            // Collapsible needs a BannerAdRequest with a non-null adPosition. Its position string
            // is stored under the key "collapsible".
            if (request is BannerAdRequest && request.tag == BannerAdRequest.AdTag.Collapsible && request.adPosition != null) {
                adRequestBundle.putString("collapsible", request.adPosition.position)
                adUnitId = if (AdLogger.logEnabled) "ca-app-pub-3940256099942544/2014213617" else adCode
            }
            // The bundle is attached for the Prebid adapter class when isPrebid() is true, and for
            // AdMobAdapter otherwise, so only one adapter receives it.
            val adRequest = if (isPrebid()) {
                GoogleAdRequest.Builder().addNetworkExtrasBundle(PrebidBannerAdapter::class.java, adRequestBundle).build()
            } else {
                GoogleAdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter::class.java, adRequestBundle).build()
            }
            val tag: BannerAdRequest.AdTag? = request.getTag()
            val service = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val metrics = DisplayMetrics()
            service.defaultDisplay.getMetrics(metrics)
            // This is the width in dp. For example, 1080 px at density 2.625 gives 411, because
            // toInt truncates.
            val adWidth = (metrics.widthPixels / metrics.density).toInt()
            // Big and Medium map to fixed sizes. Every other tag, including null, gets an anchored
            // adaptive size for the current orientation at the full screen width.
            val adSize = when (tag) {
                BannerAdRequest.AdTag.Big -> AdSize.LARGE_BANNER
                BannerAdRequest.AdTag.Medium -> AdSize.MEDIUM_RECTANGLE
                else -> AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth)
            }
            // A new view is made on every load and replaces the field.
            val newAdView = AdView(context)
            adView = newAdView
            newAdView.adUnitId = adUnitId
            adView?.setAdSize(adSize)
            AdLogger.logDebug("admob banner load with id: $partnerId ")
            // The listener keeps reload and request so it can pass them on to onLoadResult or
            // onLoadTimeout.
            adView?.adListener = AdmobBannerListener(this, reload, request)
            // The demand fetch happens only for Prebid with partnerSettings. Otherwise the ad loads
            // directly.
            val partnerUnitIdBidderCode = if (isPrebid()) config?.partnerSettings else null
            if (partnerUnitIdBidderCode != null) {
                StringBuilderLogHelper.logAppended(StringBuilder("partnerUnitIdBidderCode : "), partnerUnitIdBidderCode)
                // The bridge receives the shared bundle and the current adView.
                val bannerLoader = AdMobBannerBridge(adRequestBundle, this, adView)
                // Prebid gets fixed sizes: 320x100 for Big, 300x250 for Medium, and 320x50
                // wherever the Google side uses an adaptive size.
                val prebidSize = when (request.getTag()) {
                    BannerAdRequest.AdTag.Big -> org.prebid.mobile.AdSize(320, 100)
                    BannerAdRequest.AdTag.Medium -> org.prebid.mobile.AdSize(300, 250)
                    else -> org.prebid.mobile.AdSize(320, 50)
                }
                val unit = MediationBannerAdUnit(context, partnerUnitIdBidderCode, prebidSize, bannerLoader)
                prebidUnit = unit
                // loadAd runs only inside the fetchDemand callback. The Google request therefore
                // goes out after the demand fetch returns, whatever its result.
                unit.fetchDemand {
                    StringBuilderLogHelper.logAppended(StringBuilder("admob banner loadAd config id :"), partnerUnitIdBidderCode)
                    adView?.loadAd(adRequest)
                }
            } else {
                LogHelper.log("admob banner loadAd id :", adUnitId)
                adView?.loadAd(adRequest)
            }
            // With Prebid, PA_Loaded is not reported here.
            if (!isPrebid()) {
                reportMetrics(AdEvent2.PA_Loaded, null)
            }
            // valueMicros is in millionths of the currency unit, so 1_500_000 becomes 1.5.
            adView?.setOnPaidEventListener {
                val revenue = it.valueMicros / 1_000_000.0
                reportMetrics(AdEvent2.EstEarning, Revenue(revenue, it.currencyCode))
            }
        } else {
            // A load blocked by frequency goes to handleRejected with true instead of making any
            // request.
            handleRejected(request, true)
        }
    }
}
