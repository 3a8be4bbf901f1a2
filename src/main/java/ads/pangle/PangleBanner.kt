/*
 * Shows a Pangle banner inside the caller's view under the BaseBannerAd lifecycle. load puts a
 * shimmer placeholder in the request view and asks AdSdkInitializer to start the Pangle network
 * with a PangleBannerInitListener, which picks a banner size and whose load listener later stores
 * the result in pagBannerAd. show wraps the SDK's bannerView in a centred full-width LinearLayout,
 * swaps it into the request view and attaches a PangleBannerAdapter. Both paths depend on the
 * inherited loaded flag.
 */
package ads.pangle

import ads.mraid.AdHelper
import ads.mraid.AdHelper.getColorCTA
import ads.mraid.AdHelper.getStyle
import ads.mraid.AdHelper.getTag

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.base.BannerAdRequest
import io.weldero.mobile.ads.base.BaseBannerAd
import io.weldero.mobile.ads.model.ErrorCode
import ads.mraid.AdSdkInitializer
import app.model.AdNetwork

class PangleBanner(
    id: String,
    adCode: String,
    appKeyId: String,
    loadTimeoutMs: Long,
    showIntervalMs: Long,
    freshnessMs: Long
) : BaseBannerAd(id, adCode, appKeyId, loadTimeoutMs, showIntervalMs, freshnessMs) {

    /**
     * Holds the SDK banner once loaded; a load error clears it, and release destroys it before
     * clearing.
     */
    var pagBannerAd: PAGBannerAd? = null

    override fun show(request: AdRequest) {
        val adLayout = request.view
        val context = request.context
        adShowedListener = request.adShowedListener

        if (loaded && pagBannerAd != null && isFrequencyAllowed()) {
            // pagBannerAd is a mutable var, so it is read through safe calls and both values are
            // checked again rather than relying on a smart cast.
            val bannerView = pagBannerAd?.bannerView
            if (pagBannerAd == null || bannerView == null) {
                notifyShowError(
                    adShowedListener,
                    ErrorCode.SHOW_ERROR
                )
            } else {
                pagBannerAd?.setAdInteractionListener(PangleBannerAdapter(this))
                // The wrapper spans the full width with its height wrapping the banner and centres
                // it, so a 320x50 banner sits in the middle of a wider slot.
                val adLayout2 = LinearLayout(context).also {
                    it.layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    it.gravity = Gravity.CENTER
                    it.addView(bannerView)
                }
                // Earlier content of the slot, such as the shimmer placeholder added in load, is
                // removed so only the new banner remains.
                adLayout?.removeAllViews()
                adLayout?.addView(adLayout2)
                adLayout?.visibility = View.VISIBLE

                // onAdShown and the debug label run only when the request supplied a view; without
                // one the listener gets NO_VIEW_TO_ATTACH.
                if (adLayout == null) adShowedListener?.onError(ErrorCode.NO_VIEW_TO_ATTACH)
                else {
                    addDebugLabel(context, adLayout)
                    onAdShown(request)
                }

                frequencyListener?.onResult(null, false)
                    ?: notifyShowError(
                        adShowedListener,
                        ErrorCode.SHOW_ERROR
                    )
            }
        } else notifyShowError(
            adShowedListener,
            if (isFrequencyAllowed()) ErrorCode.SHOW_ERROR else ErrorCode.REJECT_BY_FREQUENCY
        )
        // Runs on every show call, success or failure, whenever the request has a view.
        adLayout?.let { scheduleOnView(it, request) }
    }

    override fun load(request: AdRequest, showOnLoad: Boolean) {
        if (!isFrequencyAllowed()) return handleRejected(
            request,
            true
        )
        // A request whose tag is Full is not served here; it is ended through onLoadTimeout before
        // any SDK work.
        if (request.getTag() == BannerAdRequest.AdTag.Full) return onLoadTimeout(request)
        val adLayout = request.view
        val context = request.context

        // A banner that is already loaded completes at once without a second SDK request.
        if (loaded) onLoadCompleted(showOnLoad, request, false)
        else {
            adLayout?.let {
                // The placeholder takes the request's CTA colour, style and tag, and is later
                // replaced in show by removeAllViews.
                showShimmer(
                    context,
                    it,
                    request.getColorCTA(),
                    request.getStyle(),
                    request.getTag()
                )
            }
            AdSdkInitializer.initNetwork(
                context,
                AdNetwork.PANGLE_NATIVE_AD,
                appKeyId,
                PangleBannerInitListener(request, this, showOnLoad)
            )
        }

    }

    override fun release() {
        super.release()
        // The SDK banner is destroyed before the reference is cleared; a later show then fails the
        // pagBannerAd null check.
        pagBannerAd?.destroy()
        this.pagBannerAd = null
    }

    override fun getPartnerName(): String = AdHelper.md5("PangleBanner")

}
