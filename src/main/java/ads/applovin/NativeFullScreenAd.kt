/*
 * Loads a MAX native ad and presents it as a full-screen card. load() either completes at once
 * when an ad is already held or starts the SDK through NativeLoadInitListener, which creates
 * nativeLoader and, on the Prebid path, customAdUnit before it calls startPrebidFetch. That fetch
 * runs on a one-off executor while a main-thread timer races it: demandFetched and the executor's
 * shutdown state decide whether the loader is told to load or onLoadTimeout fires. show() renders
 * loadedAd into a themed card and passes it to FullScreenAdLauncher, and release() drops loadedAd
 * so isReadyToShow() turns false.
 */
package ads.applovin

import ads.mraid.AdHelper.getColorCTA
import ads.mraid.AdHelper.getStyle

import android.content.res.ColorStateList
import android.os.Handler
import android.os.Looper
import android.widget.Button
import android.widget.TextView
import com.applovin.mediation.MaxAd
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder
import io.weldero.mobile.ads.R
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.model.ErrorCode
import ads.core.FrequencyAd
import ads.mraid.AdHelper
import ads.mraid.AdSdkInitializer
import ads.mraid.BidStatusTracker
import ads.mraid.FullScreenAdLauncher
import app.model.PrebidConfig
import app.model.AdNetwork
import app.model.PrebidAdServer
import org.prebid.mobile.CustomNativeAdUnit
import org.prebid.mobile.ResultCode
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class NativeFullScreenAd(
    id: String,
    adCode: String, appKeyId: String,
    loadTimeout: Long,
    frequencyCap: Long,
    reloadInterval: Long,
    val adConfig: PrebidConfig?
) : FrequencyAd(id, adCode, appKeyId, loadTimeout, frequencyCap, reloadInterval) {

    /**
     * Created by NativeLoadInitListener; used both to load and to render the ad.
     */
    var nativeLoader: MaxNativeAdLoader? = null
    /**
     * Non-null means an ad is ready to show, as isReadyToShow() checks.
     */
    var loadedAd: MaxAd? = null
    /**
     * Reset at each fetch start and set when the fetch callback arrives; the timeout checks it to
     * decide whether it still needs to fire.
     */
    var demandFetched = false
    /**
     * Set only on the Prebid path; requestPrebidDemand fetches through it.
     */
    var customAdUnit: CustomNativeAdUnit? = null

    val prebidHolder = BidStatusTracker(id, adConfig)

    override fun show(request: AdRequest) {
        adShowedListener = request.adShowedListener
        val ctx = request.context

        // Needs the loaded flag and base show checks from isShowAllowed(), and a held ad from
        // isReadyToShow().
        if (isShowAllowed() && isReadyToShow()) {
            val ad = loadedAd
            if (ad != null) {
                val cardLayout = R.layout.weldero_applovin_native_full
                // The view ids bound here must exist in the card layout for the loader to fill
                // them.
                val binder = MaxNativeAdViewBinder.Builder(cardLayout)
                    .setTitleTextViewId(R.id.ad_headline)
                    .setBodyTextViewId(R.id.ad_body)
                    .setAdvertiserTextViewId(R.id.ad_advertiser)
                    .setIconImageViewId(R.id.ad_logo)
                    .setMediaContentViewGroupId(R.id.ad_media)
                    .setCallToActionButtonId(R.id.ad_call_to_action)
                    .build()

                val cardView = MaxNativeAdView(binder, ctx)

                // Tint CTA button to match theme, when a valid color is given
                if (request.getColorCTA() != -1) {
                    val cta = cardView.findViewById<Button>(R.id.ad_call_to_action)
                    cta?.setBackgroundTintList(ColorStateList.valueOf(request.getColorCTA()))
                    val badge = cardView.findViewById<TextView>(R.id.tv_ads)
                    badge?.setBackgroundTintList(ColorStateList.valueOf(request.getColorCTA()))
                }
                // Apply custom card background when a resource is provided
                if (request.getStyle() != -1)
                    cardView.setBackgroundResource(request.getStyle())

                // Fills the bound views of the card with the loaded ad's assets before it is
                // launched.
                nativeLoader?.render(cardView, ad)

                FullScreenAdLauncher.launch(
                    ctx, cardView, MaxAdLifecycleListener(this, request, ctx)
                )
            } else {
                notifyShowError(adShowedListener, ErrorCode.LOADED_ERROR)
            }
        } else {
            // Same choice as for banners: SHOW_ERROR when the frequency cap allows a show,
            // REJECT_BY_FREQUENCY when it does not.
            val errCode = if (isFrequencyAllowed()) ErrorCode.SHOW_ERROR else ErrorCode.REJECT_BY_FREQUENCY
            notifyShowError(adShowedListener, errCode)
        }
    }

    override fun load(request: AdRequest, autoShow: Boolean) {
        if (isFrequencyAllowed()) {
            val ctx = request.context
            // A held ad finishes the load immediately, without initializing the network again.
            if (isReadyToShow()) {
                onLoadCompleted(autoShow, request, false)
                return
            }
            AdSdkInitializer.initNetwork(ctx, AdNetwork.MAX_LEGACY, appKeyId,
                NativeLoadInitListener(this, ctx, autoShow, request)
            )
        } else {
            handleRejected(request, true)
        }
    }

    override fun isPrebid(): Boolean {
        return adConfig?.prebidMethod == PrebidAdServer.MAX
    }

    override fun getPartnerId(): String {
        return prebidHolder.bidder
    }

    override fun getPartnerName(): String {
        return AdHelper.md5("MaxNativeFullScreen")
    }

    override fun isShowAllowed(): Boolean {
        // Adds the loaded flag to the base checks.
        return loaded && super.isShowAllowed()
    }

    override fun isReadyToShow(): Boolean {
        return loadedAd != null
    }

    override fun release() {
        super.release()
        // Only the reference is cleared; nativeLoader stays in place.
        loadedAd = null
    }

    /**
     * Each fetch runs on its own single-thread executor, which the timeout or the fetch result
     * shuts down. If refreshTimeout <= 0, no timeout is posted.
     */
    fun startPrebidFetch(request: AdRequest) {
        val pool = Executors.newSingleThreadExecutor()
        // Cleared before the fetch starts so a true value from a previous fetch cannot suppress
        // this fetch's timeout.
        demandFetched = false
        // Start time for the in-time check in onPrebidFetchDone.
        val started = System.currentTimeMillis()
        pool.execute { requestPrebidDemand(this, started, pool) }

        if (refreshTimeout > 0) {
            // The timer runs on the main thread after refreshTimeout milliseconds, independent of
            // the executor.
            Handler(Looper.getMainLooper())
                .postDelayed({ onPrebidTimeout(this, pool, request ) }, refreshTimeout)
        }
    }

    companion object {
        private fun requestPrebidDemand(owner: NativeFullScreenAd, started: Long, pool: ExecutorService) {
            // With no customAdUnit set, no fetch starts and the pool is left to the timeout.
            owner.customAdUnit?.fetchDemand(owner.nativeLoader) { code: ResultCode ->
                onPrebidFetchDone(owner, started, code)
                // Shutting the pool down here makes the later timeout check see isShutdown and
                // skip its report.
                pool.shutdown()
            }
        }

        /**
         * With timeout 3000 ms, a callback arriving after 3200 ms does not call loadAd(). By then
         * the timeout at 3000 ms has already reported onLoadTimeout. A timeout of zero or less
         * always loads.
         */
        private fun onPrebidFetchDone(owner: NativeFullScreenAd, started: Long, code: ResultCode) {
            // Set before the time check, so even a late result keeps the timeout from reporting
            // again.
            owner.demandFetched = true
            val timeout = owner.refreshTimeout
            val loader = owner.nativeLoader

            // Only trigger when within the allotted time or when timeout is unbounded
            val inTime = System.currentTimeMillis() - started <= timeout
            if ((inTime || timeout <= 0) && loader != null) {
                loader.loadAd()
            }
        }

        private fun onPrebidTimeout(owner: NativeFullScreenAd, pool: ExecutorService, request: AdRequest) {
            // For example, with timeout 3000 ms and a fetch result at 1200 ms, demandFetched is
            // already true at 3000 ms and nothing happens here; without a result, the pool is
            // stopped and the load ends as a timeout.
            if (!owner.demandFetched && !pool.isShutdown) {
                pool.shutdownNow()
                owner.onLoadTimeout(request)
            }
        }
    }
}
