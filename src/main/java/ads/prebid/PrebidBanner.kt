/*
 * Loads and shows an inline Prebid banner inside the view carried by an AdRequest. load picks the
 * banner size from the request tag and shows a shimmer in the parent. It then builds a
 * BannerViewCustomMute, either plain or driven by a GAM event handler, attaches
 * PrebidBannerLoadListener and starts loading. show later moves the loaded view into a centred
 * container in the same parent and reports revenue. release destroys the view's parts and resets
 * the shared BidStatusTracker.
 */
package ads.prebid

import ads.mraid.AdHelper.getColorCTA
import ads.mraid.AdHelper.getStyle
import ads.mraid.AdHelper.getTag

import ads.mraid.AdHelper
import ads.mraid.AdLogger
import ads.mraid.BidStatusTracker
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.ads.config.AdEvent2
import app.ads.config.Revenue
import app.model.PrebidConfig
import app.model.PrebidAdServer
import app.model.AdNetworkBounds
import com.applovin.sdk.AppLovinSdkUtils
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.base.BannerAdRequest
import io.weldero.mobile.ads.base.BaseBannerAd
import io.weldero.mobile.ads.model.ErrorCode
import org.prebid.mobile.AdSize
import org.prebid.mobile.api.data.VideoPlacementType
import org.prebid.mobile.api.rendering.BannerViewCustomMute
import org.prebid.mobile.api.rendering.pluginrenderer.PrebidMobilePluginRegister

class PrebidBanner (
    id: String,
    adCode:String,
    appKeyId:String,
    refreshTimeout: Long,
    loadTimeout: Long,
    impressionLimit: Long,
    @JvmField val config: PrebidConfig?
) : BaseBannerAd(id, adCode, appKeyId, refreshTimeout, loadTimeout, impressionLimit){

    /**
     * Replaced on every load and set back to null by release; show reads it and requires it to be
     * non-null.
     */
    @JvmField
    var bannerView:BannerViewCustomMute? = null
    /**
     * Keyed by partnerSettings when present, otherwise by the ad id. It supplies the winning bid
     * price, the ready flag and the bidder name.
     */
    @JvmField
    val adState = BidStatusTracker(config?.partnerSettings ?: id, config)

    override fun load(request: AdRequest, isCheckLoad: Boolean) {
        // Passes true to handleRejected, while the full-screen and interstitial classes pass false
        // for the same rejection.
        if(!isFrequencyAllowed()){
            handleRejected(request, true)
            return
        }

        // A request tagged Full is never loaded here; it goes straight to the timeout path, so the
        // listener never sees it.
        if(request.getTag() == BannerAdRequest.AdTag.Full){
            onLoadTimeout(request)
            return
        }

        val context = request.context
        val parent = request.view
        // Medium gets 300x250 and Big gets 728x90. Every other tag falls back to 320x50.
        val size = when(request.getTag()){
            BannerAdRequest.AdTag.Medium -> AdSize(300, 250)
            BannerAdRequest.AdTag.Big -> AdSize(728, 90)
            else -> {
                AdSize(320, 50)
            }
        }

        // The shimmer only appears when the request carries a parent view; load continues either
        // way.
        parent?.let {
            showShimmer(
                context,
                it,
                request.getColorCTA(),
                request.getStyle(),
                request.getTag()
            )
        }

        // Built with the plain size first, so a non-GAM config or a null config still gets a
        // working banner.
        bannerView = BannerViewCustomMute(
            context,
            adCode,
            size,
        )

        config?.let {
            AdLogger.logDebug("isPrebidOtherMethod ${config.prebidMethod == PrebidAdServer.GAM_PREBID_RENDERING}")
            AdLogger.logDebug("partnerUnitIdMediation ${config.partnerSettings}")

            val network = config.prebidMethod
            val prebidId = config.partnerSettings

            // GAM rendering: the banner is driven by a GAM event handler instead of the plain size
            if(network == PrebidAdServer.GAM_PREBID_RENDERING && prebidId != null) {

                // The handler receives the same single size, so a Medium request asks GAM for
                // 300x250 too. The view built above is replaced by one driven by the handler.
                val eventHandler =  PrebidBannerEventHandler(context, prebidId, this, arrayOf(size))
                bannerView = BannerViewCustomMute(context, adCode, eventHandler)
                bannerView?.setPaidEventListener {
                    // valueMicros is in millionths, so 1,500,000 micros in the given currency is
                    // reported as 1.5.
                    reportMetrics(AdEvent2.EstEarning, Revenue(it.valueMicros / 1000000.0, it.currencyCode))
                }
            }

            // Runs after the possible GAM swap, so the placement type lands on the view that will
            // actually load.
            if(config.typePrebid == AdNetworkBounds.Video){
                bannerView?.setVideoPlacementType(VideoPlacementType.IN_BANNER)
            }
        }

        val loadListener = PrebidBannerLoadListener(
            this,
            isCheckLoad,
            request
        )
        // The listener is attached before loadAd so that no load callback can be missed.
        bannerView?.setBannerListener(loadListener)
        bannerView?.loadAd()
    }

    override fun show(request: AdRequest) {
        val parent = request.view
        val context = request.context
        val ad = bannerView
        adShowedListener = request.adShowedListener
        // Showing needs a completed load, a live view and frequency still allowed at show time,
        // not only at load time.
        if(loaded && ad != null && isFrequencyAllowed() && loaded){
            parent?.let {
                // Clears everything the parent currently holds, so only the new container remains
                // in it.
                it.removeAllViews()
                val containerView = LinearLayout(context)
                // The container is full width and 5 dp taller than the banner size the tag loads,
                // for example 55 dp around a 50-high banner.
                containerView.layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    AppLovinSdkUtils.dpToPx(context, when (request.getTag()) {
                        BannerAdRequest.AdTag.Medium -> 255
                        BannerAdRequest.AdTag.Big -> 95
                        else -> 55
                    })
                )
                containerView.gravity = Gravity.CENTER

                containerView.addView(ad)

                it.addView(containerView)

                // Only a tracker marked ready reports the winning bid price, always labelled USD.
                // GAM paid events are reported separately through the paid listener.
                if (adState.ready) {
                    reportMetrics(AdEvent2.EstEarning, Revenue(adState.winBidPrice, "USD"))
                }
                addDebugLabel(request.context, it)
                bannerView?.visibility = View.VISIBLE
                onAdShown(request)
            } ?: adShowedListener?.onError(ErrorCode.NO_VIEW_TO_ATTACH)
            // Reached whether or not a parent existed, so the frequency listener is notified after
            // every show attempt that passed the check.
            frequencyListener?.onResult(null, false)
        } else {
            // A failure is blamed on frequency only when frequency is what blocks the show.
            // Otherwise it is a generic show error.
            val error = if(isFrequencyAllowed()) ErrorCode.SHOW_ERROR else ErrorCode.REJECT_BY_FREQUENCY
            notifyShowError(adShowedListener, error)
            parent?.removeAllViews()
        }
        // Scheduled in both branches whenever a parent exists, even after a failed show.
        parent?.let { scheduleOnView(it, request) }
    }

    override fun release() {
        super.release()

        // Tears down the banner view's handler, loader, display view and listeners
        bannerView?.apply {
            b?.destroy()
            e?.destroy()
            d?.destroy()
            o = null
            PrebidMobilePluginRegister.getInstance().unregisterEventListener(a.fingerprint)
            g.unregister()
        }

        bannerView = null
        // Reset after the view is gone, so getPartnerId no longer reports the previous bidder.
        adState.reset()
    }

    override fun getPartnerId(): String {
        return  adState.bidder
    }

    override fun getPartnerName(): String {
        // Returns AdHelper.md5 of the class-name string rather than the plain name.
        return AdHelper.md5("PrebidBanner")
    }
}
