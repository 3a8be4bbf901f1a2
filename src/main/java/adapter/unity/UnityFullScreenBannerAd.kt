/*
 * Presents a fixed-size Unity banner as a full-screen ad under frequency rules. When nothing is
 * loaded and the context is an Activity, load starts the Unity network with a
 * UnityFullScreenBannerInitListener, which stores the created BannerView here. show hands the
 * stored view to FullScreenAdLauncher along with an AdShowCallback. isShowAllowed adds the need
 * for a stored view to the base checks, and release destroys the view and clears it.
 */
package adapter.unity

import android.app.Activity
import com.unity3d.services.banners.BannerView
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.model.ErrorCode
import ads.core.FrequencyAd
import app.model.AdNetwork
import ads.mraid.AdHelper
import ads.mraid.AdSdkInitializer
import ads.mraid.FullScreenAdLauncher

class UnityFullScreenBannerAd : FrequencyAd {
    var bannerView: BannerView? = null

    constructor(id: String, adCode: String, appKeyId: String, requestTimeOut: Long, showInterval: Long, cacheDuration: Long) : super(id, adCode, appKeyId, requestTimeOut, showInterval, cacheDuration)

    override fun show(request: AdRequest) {
        adShowedListener = request.adShowedListener
        if (isShowAllowed() && loaded) {
            val context = request.context
            if (bannerView != null) {
                // The not-null check just above is what lets the !! pass here.
                FullScreenAdLauncher.launch(context, bannerView!!, AdShowCallback(this, request, context))
            }
            // The frequency listener gets false after every allowed show, whether or not a view
            // was there to launch.
            frequencyListener?.onResult(null, false)
        } else {
            notifyShowError(adShowedListener, if (isFrequencyAllowed()) ErrorCode.SHOW_ERROR else ErrorCode.REJECT_BY_FREQUENCY)
        }
    }

    override fun load(request: AdRequest, loadFlag: Boolean) {
        val context = request.context
        val adLoaderListener = request.adLoaderListener
        if (isFrequencyAllowed()) {
            if (!loaded) {
                if (context is Activity) {
                    // Unlike the inline banner, no shimmer placeholder is shown while the network
                    // starts.
                    AdSdkInitializer.initNetwork(context, AdNetwork.UNITY, appKeyId, UnityFullScreenBannerInitListener(this, context, loadFlag, request))
                } else {
                    // Without an Activity, the loader listener gets LOADED_ERROR directly rather
                    // than going through the timeout path.
                    adLoaderListener?.onError(ErrorCode.LOADED_ERROR)
                }
            } else {
                // Passes true as the third argument, as
                // UnityFullScreenBannerListener.onBannerLoaded does.
                onLoadCompleted(loadFlag, request, true)
            }
        } else {
            handleRejected(request, false)
        }
    }

    override fun isReadyToShow(): Boolean {
        throw NullPointerException()
    }

    override fun isShowAllowed(): Boolean {
        // The loaded flag alone is not enough: after release the view is null, so show is refused
        // until a new load runs.
        return bannerView != null && super.isShowAllowed()
    }

    override fun release() {
        super.release()
        bannerView?.destroy()
        bannerView = null
    }

    override fun getPartnerName(): String = AdHelper.md5("UnityBannerFullScreen")
}
