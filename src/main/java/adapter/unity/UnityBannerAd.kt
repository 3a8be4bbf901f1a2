/*
 * Loads and shows a Unity banner inside a container view supplied by the request. load checks the
 * frequency cap and the requested size. If nothing is loaded yet and the context is an Activity,
 * it draws a shimmer placeholder and asks AdSdkInitializer to start the Unity network with a
 * UnityBannerInitListener, which creates the BannerView and stores it in bannerView. show attaches
 * that stored view only after a load has set loaded, and release destroys the view and clears it.
 */
package adapter.unity

import ads.mraid.AdHelper.getColorCTA
import ads.mraid.AdHelper.getStyle
import ads.mraid.AdHelper.getTag

import android.app.Activity
import com.unity3d.services.banners.BannerView
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.base.BannerAdRequest
import io.weldero.mobile.ads.base.BaseBannerAd
import io.weldero.mobile.ads.model.ErrorCode
import ads.mraid.AdHelper
import app.model.AdNetwork
import ads.mraid.AdSdkInitializer

class UnityBannerAd : BaseBannerAd {
    /**
     * Set by UnityBannerInitListener once the network is ready; null before the first load and
     * again after release.
     */
    var bannerView: BannerView? = null

    constructor(id: String, adCode: String, appKeyId: String, requestTimeOut: Long,
                showInterval: Long, cacheDuration: Long) : super(id, adCode, appKeyId, requestTimeOut, showInterval, cacheDuration)

    override fun show(request: AdRequest) {
        val parent = request.view
        adShowedListener = request.adShowedListener
        // Frequency is checked again at show time, so a banner loaded earlier can still be refused
        // if the cap has been reached since.
        if (loaded && bannerView != null && isFrequencyAllowed()) {
            // Clears any previous content, including the shimmer added during load, before the
            // banner goes in.
            parent?.removeAllViews()
            if (parent != null) {
                if (bannerView != null) {
                    parent.addView(bannerView)
                    addDebugLabel(request.context, parent)
                } else {
                    notifyShowError(adShowedListener, ErrorCode.SHOW_ERROR)
                }
            } else {
                adShowedListener?.onError(ErrorCode.NO_VIEW_TO_ATTACH)
            }
        } else {
            notifyShowError(adShowedListener, if (isFrequencyAllowed()) ErrorCode.SHOW_ERROR else ErrorCode.REJECT_BY_FREQUENCY)
        }
        if (parent != null) {
            // Runs whenever a container exists, whether the banner was attached or an error was
            // reported.
            scheduleOnView(parent, request)
        }
    }

    override fun load(request: AdRequest, loadFlag: Boolean) {
        if (!isFrequencyAllowed()) {
            handleRejected(request, true)
            return
        }
        // A Full tag is not served as a Unity banner here; the load is failed at once through the
        // timeout path.
        if (request.getTag() == BannerAdRequest.AdTag.Full) {
            onLoadTimeout(request)
            return
        }
        val parent = request.view
        val context = request.context
        // A banner that is already loaded is reported as complete without contacting the network
        // again.
        if (loaded) {
            onLoadCompleted(loadFlag, request, false)
        } else if (context is Activity) {
            parent?.let { container -> BaseBannerAd.showShimmer(context, container, request.getColorCTA(), request.getStyle(), request.getTag()) }
            AdSdkInitializer.initNetwork(context, AdNetwork.UNITY, appKeyId, UnityBannerInitListener(request, this, context, loadFlag))
        } else {
            // Without an Activity no load is started, and the load fails.
            onLoadTimeout(request)
        }
    }

    override fun getPartnerName(): String {
        // The partner name is the hashed form of a fixed label, not the label itself.
        return AdHelper.md5("UnityBanner")
    }

    override fun release() {
        super.release()
        bannerView?.destroy()
        bannerView = null
    }
}
