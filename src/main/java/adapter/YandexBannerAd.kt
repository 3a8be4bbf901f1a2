/*
 * Loads a Yandex BannerAdView and shows it inside the host view supplied by the request. load
 * checks frequency and sends the Full tag down the timeout path. It then shows a shimmer
 * placeholder, sizes the banner to the screen width in dp with a height picked by tag, and starts
 * the Yandex load with a YandexBannerAdListener that reports back to this object. show moves the
 * loaded bannerView into the request's view. bannerView is shared with that listener, which clears
 * it when a load fails.
 */
package adapter

import ads.mraid.AdHelper
import ads.mraid.AdHelper.getColorCTA
import ads.mraid.AdHelper.getStyle
import ads.mraid.AdHelper.getTag

import android.content.Context
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import app.ads.config.AdEvent2
import com.yandex.mobile.ads.banner.BannerAdSize
import com.yandex.mobile.ads.banner.BannerAdView
import com.yandex.mobile.ads.common.AdRequest as YandexAdRequest
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.base.BannerAdRequest
import io.weldero.mobile.ads.base.BaseBannerAd
import io.weldero.mobile.ads.model.ErrorCode

class YandexBannerAd(id: String,
                     adCode: String,
                     appKeyId: String,
                     adTimeout: Long,
                     adInterval: Long,
                     adTodayLimit: Long) : BaseBannerAd(id, adCode, appKeyId, adTimeout, adInterval, adTodayLimit) {

    /**
     * Set just before loadAd starts and cleared by the listener on load failure or by release;
     * show requires it to be non-null.
     */
    internal var bannerView: BannerAdView? = null

    private fun showNoViewError() = adShowedListener?.onError(ErrorCode.NO_VIEW_TO_ATTACH)

    override fun show(request: AdRequest) {
        val adView = request.view
        adShowedListener = request.adShowedListener
        // Requires a created banner, frequency approval and a completed load.
        if (bannerView != null && isFrequencyAllowed() && loaded) {
            if (adView != null) {
                adView.removeAllViews()
                adView.addView(bannerView)
                addDebugLabel(request.context, adView)
                bannerView?.visibility = View.VISIBLE
                onAdShown(request)
            } else {
                showNoViewError()
            }
            // Reached whether or not a host view was present, so the frequency listener is told in
            // both cases of this branch.
            frequencyListener?.onResult(null, false)
        } else {
            notifyShowError(adShowedListener, if (isFrequencyAllowed()) ErrorCode.SHOW_ERROR else ErrorCode.REJECT_BY_FREQUENCY)
            // Empties the host view after a rejected show.
            adView?.removeAllViews()
        }
        // Runs for every non-null host view, whichever branch was taken.
        adView?.let { scheduleOnView(it, request) }
    }

    override fun load(request: AdRequest, showOnLoad: Boolean) {
        if (isFrequencyAllowed()) {
            val tag = request.getTag()
            // Full-size requests are not served by this banner and end through the timeout path
            // before any view work.
            if (tag == BannerAdRequest.AdTag.Full) {
                onLoadTimeout(request)
                return
            }
            val ctx = request.context
            val adView = request.view
            if (adView != null) {
                showShimmer(ctx, adView, request.getColorCTA(), request.getStyle(), request.getTag())
            }
            val windowManager = ctx.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val displayMetrics = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(displayMetrics)
            // Screen width in dp, truncated: 1080 px at density 2.75 gives 392.7, so 392.
            val width = (displayMetrics.widthPixels / displayMetrics.density).toInt()
            // Banner height in dp depends on the requested tag
            val displaySize = when (request.getTag()) {
                BannerAdRequest.AdTag.Medium -> BannerAdSize.fixedSize(ctx, width, 100)
                BannerAdRequest.AdTag.Big -> BannerAdSize.fixedSize(ctx, width, 250)
                else -> BannerAdSize.fixedSize(ctx, width, 50)
            }
            val newBannerView = BannerAdView(ctx).apply {
                setAdSize(displaySize)
                setAdUnitId(adCode)
                setBannerAdEventListener(YandexBannerAdListener(this@YandexBannerAd, request, showOnLoad))
            }
            // Stored before loadAd so the listener's failure callback can clear it.
            bannerView = newBannerView
            newBannerView.loadAd(YandexAdRequest.Builder().build())
            // Reported as soon as the request starts, before the SDK answers.
            reportMetrics(AdEvent2.PA_Loaded, null)
        } else {
            handleRejected(request, true)
        }
    }

    override fun release() {
        super.release()
        // Destroys the SDK view before dropping the reference.
        bannerView?.destroy()
        bannerView = null
    }

    override fun getPartnerName() = AdHelper.md5("YandexBanner")
}
