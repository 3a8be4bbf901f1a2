/*
 * Wraps a MAX banner view behind the base banner contract. load() checks the frequency cap, shows
 * a shimmer placeholder and asks AdSdkInitializer to start the network, handing control to
 * BannerLoadInitListener, which creates bannerView and starts its load. show() later moves that
 * view into the request's container, but only once the base class reports it loaded. bannerView
 * and bannerUnit are written from the listener side, so a load must run before show can succeed,
 * and release() destroys the view so the next load builds a fresh one.
 */
package ads.applovin

import ads.mraid.AdHelper.getColorCTA
import ads.mraid.AdHelper.getStyle
import ads.mraid.AdHelper.getTag

import android.view.ViewGroup
import com.applovin.mediation.ads.MaxAdView
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.base.BannerAdRequest
import io.weldero.mobile.ads.base.BaseBannerAd
import io.weldero.mobile.ads.model.ErrorCode
import ads.mraid.AdHelper
import ads.mraid.AdSdkInitializer
import ads.mraid.BidStatusTracker
import app.model.PrebidConfig
import app.model.AdNetwork
import app.model.PrebidAdServer
import org.prebid.mobile.api.mediation.MediationBannerAdUnit

class BannerAd(
    id: String,
    adCode: String,
    appKeyId: String,
    loadTimeout: Long,
    frequencyCap: Long,
    reloadInterval: Long,
    val adConfig: PrebidConfig?,
) : BaseBannerAd(id, adCode, appKeyId, loadTimeout, frequencyCap, reloadInterval) {

    var bannerView: MaxAdView? = null
    var bannerUnit: MediationBannerAdUnit? = null
    /**
     * Exposed as a plain field to Java callers; getPartnerId() reads its bidder value.
     */
    @JvmField
    val prebidHolder = BidStatusTracker(id, adConfig)


    override fun show(request: AdRequest) {
        val container = request.view
        adShowedListener = request.adShowedListener

        // All three must hold: the base class must mark the ad loaded, a view must exist and the
        // frequency cap must still allow a show.
        if (loaded && bannerView != null && isFrequencyAllowed()) {
            // Clearing the container first ensures only this banner occupies it. A banner still in
            // another container is taken out of it first.
            container?.removeAllViews()
            if (container != null) {
                (bannerView?.parent as? ViewGroup)?.removeView(bannerView)
                container.addView(bannerView)
                addDebugLabel(request.context, container)
                onAdShown(request)
            } else {
                notifyNoView(this)
            }
        } else {
            // When the cap allows a show but nothing is loaded, the result is SHOW_ERROR; when the
            // cap is exceeded, it is REJECT_BY_FREQUENCY whatever the load state.
            val errCode = if (isFrequencyAllowed()) ErrorCode.SHOW_ERROR else ErrorCode.REJECT_BY_FREQUENCY
            notifyShowError(adShowedListener, errCode)
        }

        // Runs whenever a container exists, including after a show error.
        if (container != null) {
            scheduleOnView(container, request)
        }
    }

    override fun load(request: AdRequest, autoShow: Boolean) {
        if (isFrequencyAllowed()) {
            // Skip loading for full-screen tag
            if (request.getTag() == BannerAdRequest.AdTag.Full) {
                // The Full tag ends the load through the timeout path without contacting the SDK.
                onLoadTimeout(request)
                return
            }
            val host = request.view
            val appCtx = request.context
            val listener = request.adLoaderListener

            // An ad that is already loaded reports onLoaded at once without initializing the
            // network again, and with autoShow it also goes straight to show().
            if (loaded) {
                if (autoShow) {
                    listener?.onLoaded()
                    show(request)
                } else {
                    listener?.onLoaded()
                }
            } else {
                // Show shimmer placeholder while waiting
                host?.let {
                    showShimmer(appCtx, it, request.getColorCTA(),
                        request.getStyle(), request.getTag()
                    )
                }

                // The rest of the load continues asynchronously in BannerLoadInitListener once
                // initialization finishes or fails.
                AdSdkInitializer.initNetwork(appCtx, AdNetwork.MAX_LEGACY, appKeyId,
                    BannerLoadInitListener(this, appCtx, request, autoShow))
            }
        } else {
            // Frequency-cap rejection of the load request.
            handleRejected(request, true)
        }
    }

    override fun getPartnerName(): String {
        // Returns an MD5 hash of a fixed label, so the value is the same on every call.
        return AdHelper.md5("MAXBanner")
    }

    override fun getPartnerId(): String {
        return prebidHolder.bidder
    }

    override fun isPrebid(): Boolean {
        // A null config yields false, so such an ad never takes the Prebid path.
        return adConfig?.prebidMethod == PrebidAdServer.MAX
    }

    override fun release() {
        // The base release runs first, then the view is destroyed and dropped so show() refuses
        // until a new load.
        super.release()
        bannerView?.destroy()
        bannerView = null
    }

    companion object {
        /** Reports that there is no container to attach the banner to. */
        private fun notifyNoView(owner: BannerAd) {
            owner.adShowedListener?.onError(ErrorCode.NO_VIEW_TO_ATTACH)
        }
    }
}
