/*
 * Shows a Vungle banner inside the request's container view once it has loaded. load checks the
 * frequency gate and turns a Full tag into a load timeout. Otherwise it puts a shimmer placeholder
 * into the container and starts network init with a VungleBannerLoadListener, which creates the
 * VungleBannerView and stores it in bannerView. show needs that stored view, the frequency gate
 * and the loaded flag. If all hold, it wraps the banner in a centred LinearLayout, swaps it into
 * the container and reports the show; if not, it reports an error and empties the container.
 */
package ad.vungle

import ads.mraid.AdHelper.getColorCTA
import ads.mraid.AdHelper.getStyle
import ads.mraid.AdHelper.getTag

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.model.AdNetwork
import com.vungle.ads.VungleBannerView
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.base.BannerAdRequest
import io.weldero.mobile.ads.base.BaseBannerAd
import io.weldero.mobile.ads.model.ErrorCode
import ads.mraid.AdHelper
import ads.mraid.AdSdkInitializer

internal class VungleBannerAd(
    id: String, adCode: String, appKeyId: String,
    showTime: Long, showAttempt: Long, loadTimeout: Long
) : BaseBannerAd(id, adCode, appKeyId, showTime, showAttempt, loadTimeout) {

    /**
     * Set by VungleBannerLoadListener.onDone and cleared by VungleBannerListener on a load or play
     * failure, and by release; show treats a null value as not ready.
     */
    var bannerView: VungleBannerView? = null

    override fun show(request: AdRequest) {
        val container = request.view
        adShowedListener = request.adShowedListener

        // All three must hold: with loaded still true but bannerView cleared by a failure
        // callback, the error branch runs.
        val readyToShow = bannerView != null && isFrequencyAllowed() && loaded

        if (readyToShow) {
            container?.apply {
                val parent = LinearLayout(request.context).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    gravity = Gravity.CENTER
                }

                // Qualified with the outer class because apply makes the container the receiver
                // inside this block.
                this@VungleBannerAd.bannerView?.let { parent.addView(it) }

                // The container is cleared only after the wrapper is built, so the banner replaces
                // whatever the container held before, including anything added during load.
                removeAllViews()
                addView(parent)
                addDebugLabel(request.context, this)

                bannerView?.visibility = View.VISIBLE
                onAdShown(request)
            } ?: notifyNoView()

            // Reached whenever readyToShow is true, including when there was no container and
            // notifyNoView ran instead.
            frequencyListener?.onResult(null, false)
        } else {
            // Frequency rejection takes priority; a missing view or an unloaded ad both report
            // SHOW_ERROR.
            val errorCode = if (!isFrequencyAllowed())
                ErrorCode.REJECT_BY_FREQUENCY
            else
                ErrorCode.SHOW_ERROR

            notifyShowError(adShowedListener, errorCode)

            container?.removeAllViews()
        }

        // Runs after either branch whenever a container was supplied.
        container?.let { scheduleOnView(it, request) }
    }

    override fun load(request: AdRequest, showOnLoad: Boolean) {
        if (!isFrequencyAllowed()) {
            handleRejected(request, true)
            return
        }

        val tag = request.getTag()
        // A Full tag ends the load through onLoadTimeout before the shimmer or any network init.
        if (tag == BannerAdRequest.AdTag.Full) {
            onLoadTimeout(request)
            return
        }

        val context = request.context

        request.view?.let { container ->
            showShimmer(context, container, request.getColorCTA(),
                request.getStyle(), tag)
        }

        AdSdkInitializer.initNetwork(
            context,
            AdNetwork.VUNGLE,
            appKeyId,
            VungleBannerLoadListener(request, this, context, showOnLoad)
        )
    }

    override fun release() {
        super.release()
        bannerView = null
    }

    override fun getPartnerName(): String = AdHelper.md5("VungleBanner")

    private fun notifyNoView() {
        adShowedListener?.onError(ErrorCode.NO_VIEW_TO_ATTACH)
    }
}
