/*
 * Loads a fixed 300x250 Prebid banner and presents it full screen through FullScreenAdLauncher. It
 * shares its frequency, loaded and showing state with FrequencyAd. load returns early when
 * frequency blocks it or a fresh ad is already loaded. Otherwise it builds a plain or GAM-driven
 * BannerViewCustomMute, attaches PrebidBannerMuteListener, optionally arms a load timer and starts
 * loading. show wraps the view in a centred FrameLayout and hands it to the launcher with
 * PrebidAdLifecycleListener. release tears the view down and resets the tracker.
 */
package ads.prebid

import ads.core.FrequencyAd
import ads.mraid.AdHelper
import ads.mraid.BidStatusTracker
import ads.mraid.FullScreenAdLauncher
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import app.ads.config.AdEvent2
import app.ads.config.Revenue
import app.model.PrebidConfig
import app.model.PrebidAdServer
import app.model.AdNetworkBounds
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.model.ErrorCode
import org.prebid.mobile.AdSize
import org.prebid.mobile.api.data.VideoPlacementType
import org.prebid.mobile.api.rendering.BannerViewCustomMute
import org.prebid.mobile.api.rendering.pluginrenderer.PrebidMobilePluginRegister

class PrebidBannerFullScreen (
    id:String,
    adCode:String,
    appKeyId:String,
    refreshTimeout:Long,
    loadTimeout: Long,
    impressionLimit: Long,
    @JvmField val config: PrebidConfig?
) : FrequencyAd(id, adCode, appKeyId, refreshTimeout, loadTimeout, impressionLimit){

    @JvmField
    var bannerView:BannerViewCustomMute? = null
    @JvmField
    val adState = BidStatusTracker(config?.partnerSettings ?: id, config)

    /**
     * Always true, marking this ad as Prebid to the base class.
     */
    override fun isPrebid(): Boolean {
        return true
    }

    override fun load(request: AdRequest, isCheckLoad: Boolean) {
        if(!isFrequencyAllowed()) {
            return handleRejected(request, false)
        }

        // A loaded ad younger than one hour is reused, and the load completes at once without a
        // new request. An older one is loaded again.
        if(isReadyToShow()){
            return onLoadCompleted(isCheckLoad, request, true)
        }

        val context = request.context
        // One size for every request, because the tag is never consulted here.
        val size = AdSize(300, 250)

        bannerView = BannerViewCustomMute(
            context,
            adCode,
            size,
        )

        config?.let {
            if (it.prebidMethod == PrebidAdServer.GAM_PREBID_RENDERING) {
                // The GAM handler is only used when partnerSettings is non-null; otherwise the
                // plain 300x250 view is kept.
                it.partnerSettings?.let { id ->
                    val eventHandler = PrebidStaticBannerEventHandler(context, id, this, arrayOf(size))
                    bannerView = BannerViewCustomMute(
                        context,
                        adCode,
                        eventHandler
                    )
                }

                // Set whenever the method is GAM rendering, even when partnerSettings is null and
                // the view is the plain one.
                bannerView?.setPaidEventListener {
                    reportMetrics(
                        AdEvent2.EstEarning,
                        Revenue(
                            it.valueMicros / 1000000.0,
                            it.currencyCode
                        )
                    )
                }
            }

            if (it.typePrebid == AdNetworkBounds.Video) {
            bannerView?.setVideoPlacementType(VideoPlacementType.IN_BANNER)
            }
        }

        bannerView?.setBannerListener(
            PrebidBannerMuteListener(
                this,
                isCheckLoad,
                request
            )
        )
        // The timer runs for refreshTimeout, and none is armed when refreshTimeout is zero or
        // negative.
        if (refreshTimeout > 0) {
        startLoadTimer(refreshTimeout, request)
        }
        bannerView?.loadAd()
    }

    override fun show(request: AdRequest) {
        adShowedListener = request.adShowedListener

        // Both checks apply the one-hour freshness window, and isShowAllowed also rejects a show
        // while one is already in progress.
        if(isShowAllowed() && isReadyToShow()) {
            val context = request.context

            // isShowAllowed has already required a non-null bannerView, so this block runs on
            // every allowed show.
            bannerView?.let { ad ->
                val container = FrameLayout(context).apply {
                    layoutParams = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                }

                // WRAP_CONTENT with CENTER gravity keeps the banner at its own size, centred in
                // the full-width container.
                val params = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    gravity = Gravity.CENTER
                }

                container.addView(ad, params)

                FullScreenAdLauncher.launch(
                    context = context,
                    ad = container,
                    callback = PrebidAdLifecycleListener(this@PrebidBannerFullScreen,request, context)
                )
            }
            // Notified once the launcher has been handed the container, before any lifecycle
            // callback has run.
            frequencyListener?.onResult(null, false)
        } else {
            val error = if(isFrequencyAllowed()) ErrorCode.SHOW_ERROR else ErrorCode.REJECT_BY_FREQUENCY
            notifyShowError(adShowedListener, error)
        }
    }

    override fun isShowAllowed(): Boolean {
        // An ad loaded more than one hour ago cannot be shown, even if loaded is still true.
        return isFrequencyAllowed() && !showing && isFreshWithinHours(1L) && bannerView != null
    }

    override fun isReadyToShow(): Boolean {
        return loaded && isFreshWithinHours(1L)
    }

    override fun release() {
        super.release()
        // Tears down the banner view's handler, loader, display view and listeners
        bannerView?.apply {
            b?.destroy()
            e?.destroy()
            d?.destroy()
            o =null
            PrebidMobilePluginRegister.getInstance().unregisterEventListener(a.fingerprint)
            g.unregister()
        }
        bannerView = null
        adState.reset()
    }

    /**
     * Empty or stale until a bid sets it; release resets it.
     */
    override fun getPartnerId(): String {
        return adState.bidder
    }

    override fun getPartnerName(): String {
        return AdHelper.md5("PrebidBannerFullScreen")
    }
}
