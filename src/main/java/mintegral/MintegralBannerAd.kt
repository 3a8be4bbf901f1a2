/*
 * Loads and shows Mintegral banners in a container view supplied by the request. Only one banner
 * load runs at a time across all instances: loadBanner sets loadInProgress, and while it is set,
 * load waits on a BannerCountDownTimer that retries loadBanner once the flag clears. loadBanner
 * sizes the banner from the request tag and hands the build to BannerLoadCallback after the SDK
 * init. show later moves the finished bannerView into the container.
 */
package mintegral

import ads.mraid.AdHelper.getColorCTA
import ads.mraid.AdHelper.getStyle
import ads.mraid.AdHelper.getTag

import android.os.CountDownTimer
import android.view.View
import com.applovin.sdk.AppLovinSdkUtils
import com.mbridge.msdk.out.MBBannerView
import app.model.AdNetwork
import ads.mraid.AdHelper
import ads.mraid.AdLogger
import ads.mraid.AdSdkInitializer
import ads.mraid.AdUnitKey
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.base.BaseBannerAd
import io.weldero.mobile.ads.base.BannerAdRequest
import io.weldero.mobile.ads.model.ErrorCode
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref

class MintegralBannerAd(
    id: String,
    adCode: String,
    appKeyId: String,
    capPerHour: Long,
    cooldownMs: Long,
    minGapMs: Long,
) : BaseBannerAd(id, adCode, appKeyId, capPerHour, cooldownMs, minGapMs) {

    companion object {
        /**
         * Lives in the companion object, so it is shared by every instance and one banner's load
         * delays the others.
         */
        val loadInProgress = AtomicBoolean(false)

        fun createCredentials(adUnitId: String): AdUnitKey {
            return AdUnitKey(adUnitId)
        }

        private fun showNoViewError(bannerAd: MintegralBannerAd) = bannerAd.adShowedListener?.onError(ErrorCode.NO_VIEW_TO_ATTACH)
    }

    var bannerView: MBBannerView? = null
    /**
     * Built from adCode on first use and then kept for this instance.
     */
    val credentials by lazy { createCredentials(adCode) }

    override fun show(request: AdRequest) {
        val container = request.view
        this.adShowedListener = request.adShowedListener
        if (bannerView != null && isFrequencyAllowed() && loaded) {
            // A missing container only reports NO_VIEW_TO_ATTACH; the frequency listener below is
            // still told about the show.
            container ?: run { showNoViewError(this@MintegralBannerAd) }
            container?.let {
                // The container is cleared first so that bannerView ends up as its only child.
                it.removeAllViews()
                it.addView(bannerView)
                addDebugLabel(request.context, container)
                bannerView?.visibility = View.VISIBLE
                onAdShown(request)
            }
            frequencyListener?.onResult(null, false)
        } else {
            notifyShowError(
                adShowedListener,
                if (isFrequencyAllowed()) ErrorCode.SHOW_ERROR else ErrorCode.REJECT_BY_FREQUENCY
            )
            container?.removeAllViews()
        }
        // Runs in both branches whenever a container exists.
        container?.let { scheduleOnView(it, request) }
    }


    override fun load(request: AdRequest, autoShow: Boolean) {
        if (isFrequencyAllowed()) {
            // The Full tag is not served by this class and is reported as a load timeout.
            if (request.getTag() == BannerAdRequest.AdTag.Full) {
                onLoadTimeout(request)
                return
            }
            request.view?.let {
                showShimmer(
                    request.context,
                    it,
                    request.getColorCTA(),
                    request.getStyle(),
                    request.getTag()
                )
            }
            // While another banner load holds the flag, this load waits on a timer; timerRef is
            // filled after construction so that the timer can cancel itself from onTick.
            if (loadInProgress.get()) {
                val timerRef = Ref.ObjectRef<CountDownTimer>()
                val countDownTimer = BannerCountDownTimer(timerRef, this, autoShow, request)
                timerRef.element = countDownTimer
                countDownTimer.start()
                AdLogger.logDebug("startCountDown")
            } else {
                AdLogger.logDebug("loadAndShowMore 1")
                loadBanner(request, autoShow)
            }
        } else {
            handleRejected(request, true)
        }
    }

    override fun release() {
        super.release()
        bannerView?.release()
        bannerView = null
    }

    override fun getPartnerName(): String = AdHelper.md5("MintegralBanner")

    fun loadBanner(request: AdRequest, autoShow: Boolean) {
        // Both checks are repeated here because the timer may call this later, after the frequency
        // state or request has moved on.
        if (!isFrequencyAllowed()) {
            handleRejected(request, true)
            return
        }
        if (request.getTag() == BannerAdRequest.AdTag.Full) {
            onLoadTimeout(request)
            return
        }
        // Set before the SDK init; BannerLoadCallback clears it if the init fails.
        loadInProgress.set(true)
        val ctx = request.context
        // The height is in pixels and depends on the tag: Medium is 250 dp, Big is 100 dp,
        // anything else is 50 dp.
        val expectedHeight = when (request.getTag()) {
            // For example, at a display density of 2.0, Medium gives 500 px and the default case
            // gives 100 px.
            BannerAdRequest.AdTag.Medium -> AppLovinSdkUtils.dpToPx(ctx, 250)
            BannerAdRequest.AdTag.Big -> AppLovinSdkUtils.dpToPx(ctx, 100)
            else -> AppLovinSdkUtils.dpToPx(ctx, 50)
        }

        AdSdkInitializer.initNetwork(
            ctx,
            AdNetwork.MINTEGRAL,
            appKeyId,
            BannerLoadCallback(
                ctx,
                expectedHeight,
                this@MintegralBannerAd,
                request,
                autoShow
            )
        )
    }
}
