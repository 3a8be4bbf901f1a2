/*
 * Presents a Pangle banner as a full-screen ad under FrequencyAd rules: load starts the Pangle
 * network with a PangleFullScreenBannerInitListener, whose load listener stores a 300x250 banner
 * in pagBannerAd, and show wraps that banner in a LinearLayout filling its parent and hands it to
 * FullScreenAdLauncher with a PangleBannerLifecycleListener. Clicks go to
 * PangleBannerClickListener, and release destroys the banner.
 */
package ads.pangle

import ads.mraid.AdHelper

import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.model.ErrorCode
import ads.core.FrequencyAd
import ads.mraid.AdSdkInitializer
import ads.mraid.FullScreenAdLauncher
import app.model.AdNetwork

class PangleBannerFullScreen(
    id: String,
    adCode: String,
    appKeyId: String,
    loadTimeoutMs: Long,
    showIntervalMs: Long,
    freshnessMs: Long
) : FrequencyAd(id, adCode, appKeyId, loadTimeoutMs, showIntervalMs, freshnessMs) {

    var pagBannerAd: PAGBannerAd? = null

    override fun show(request: AdRequest) {
        adShowedListener = request.adShowedListener
        // isShowAllowed is overridden below to also require a non-null pagBannerAd, and the loaded
        // flag must be set as well.
        if (isShowAllowed() && loaded) {
            val context = request.context
            val bannerView = pagBannerAd?.bannerView
            if (pagBannerAd != null && bannerView != null) {
                // The wrapper matches its parent in both directions and centres the banner, so a
                // 300x250 banner sits in the middle of the screen.
                val adLayout = LinearLayout(context).also {
                    it.layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    it.gravity = Gravity.CENTER
                    it.addView(bannerView)
                }
                FullScreenAdLauncher.launch(
                    context, adLayout, PangleBannerLifecycleListener(this, request, context)
                )
            }
            pagBannerAd?.setAdInteractionListener(PangleBannerClickListener(this))
            frequencyListener?.onResult(null, false)
        } else {
            notifyShowError(
                adShowedListener,
                if (isFrequencyAllowed()) ErrorCode.SHOW_ERROR else ErrorCode.REJECT_BY_FREQUENCY
            )
        }
    }

    override fun load(request: AdRequest, showOnLoad: Boolean) {
        // A frequency rejection goes to handleRejected with false, where the other Pangle formats
        // here pass true.
        if (!isFrequencyAllowed()) return handleRejected(
            request,
            false
        )
        // An already loaded banner completes at once; otherwise the load continues in
        // PangleFullScreenBannerInitListener.
        if (!loaded) AdSdkInitializer.initNetwork(
            request.context,
            AdNetwork.PANGLE_NATIVE_AD,
            appKeyId,
            PangleFullScreenBannerInitListener(this, request, showOnLoad)
        )
        else onLoadCompleted(showOnLoad, request, true)
    }

    override fun isShowAllowed(): Boolean {
        return pagBannerAd != null && super.isShowAllowed()
    }

    override fun isReadyToShow(): Boolean {
        throw NullPointerException()
    }

    override fun release() {
        super.release()
        pagBannerAd?.destroy()
        this.pagBannerAd = null
    }

    override fun getPartnerName(): String = AdHelper.md5("PangleBannerFullScreen")

}
