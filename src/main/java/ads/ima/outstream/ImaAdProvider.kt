/*
 * Loads an IMA ad for a frequency-capped placement and shows it in a separate full-screen
 * activity. The load method builds a player view and display container and requests ads. When the
 * loader delivers an ads manager, onAdsManagerLoaded stores and initializes it, and the manager's
 * LOADED event reports the load result. The show method registers ad break listeners, then hands
 * the view, manager and a pending request to IMAOutStreamActivity through its static fields before
 * starting it. Errors from the loader, the manager or a break are all reported through
 * onLoadTimeout.
 */
package ads.ima.outstream

import android.content.Intent
import android.webkit.URLUtil
import ads.core.FrequencyAd
import ads.mraid.AdLogger
import app.ads.config.AdEvent2
import com.google.ads.interactivemedia.v3.api.AdErrorEvent
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.ads.interactivemedia.v3.api.AdEvent.AdEventType.AD_PROGRESS
import com.google.ads.interactivemedia.v3.api.AdEvent.AdEventType.CLICKED
import com.google.ads.interactivemedia.v3.api.AdEvent.AdEventType.LOADED
import com.google.ads.interactivemedia.v3.api.AdEvent.AdEventType.STARTED
import com.google.ads.interactivemedia.v3.api.AdsManager
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.ima.outstream.IMAOutStreamActivity
import io.weldero.mobile.ads.model.ErrorCode
import java.util.Arrays

class ImaAdProvider(id: String, adCode: String, appKeyId: String, interval: Long, val adTag: String?) :
    FrequencyAd(id, adCode, appKeyId, interval, -1L, -1L) {

    /**
     * Lazy, so the SDK factory is fetched only on first use.
     */
    val sdkFactory = lazy { ImaSdkFactory.getInstance() }

    var adContainer: ImaVideoPlayerView? = null
    var adsManager: AdsManager? = null

    /**
     * Showing needs the loaded flag together with both the manager and the player view built by
     * load.
     */
    override fun isReadyToShow(): Boolean {
        return loaded && adsManager != null && adContainer != null
    }

    override fun isShowAllowed(): Boolean {
        return isReadyToShow() && loaded
    }

    override fun load(request: AdRequest, showAfterLoad: Boolean) {
        val activity = request.context
        val listener = request.adLoaderListener
        // An ad that is already loaded is reused: with showAfterLoad it is shown at once;
        // otherwise the frequency listener gets false and the loader listener gets onLoaded.
        if (isReadyToShow()) {
            if (showAfterLoad) {
                listener?.onLoaded()
                show(request)
            } else {
                frequencyListener?.onResult(this, false)
                listener?.onLoaded()
            }
        } else {
            // Each new load builds a fresh player view and replaces the previous one.
            adContainer = ImaVideoPlayerView(activity)

            // The view's inner container hosts the ad UI, and the view itself acts as the video
            // player.
            val displayContainer = ImaSdkFactory.createAdDisplayContainer(adContainer!!.getContainerAd(), adContainer!!)

            val settings = sdkFactory.value.createImaSdkSettings()
            val adsLoader = sdkFactory.value.createAdsLoader(activity, settings, displayContainer)
            adsLoader.addAdErrorListener { error -> onLoadError(error, request) }
            adsLoader.addAdsLoadedListener { event -> onAdsManagerLoaded(event, request, showAfterLoad) }

            // The tag is either an ad tag URL or an inline ads response
            val adRequest = sdkFactory.value.createAdsRequest()
            // URLUtil.isValidUrl returns false for null, so a null tag takes the inline-response
            // branch.
            if (URLUtil.isValidUrl(adTag)) {
                adRequest.setAdTagUrl(adTag)
            } else {
                adRequest.setAdsResponse(adTag)
            }

            adsLoader.requestAds(adRequest)

            // This metric is sent as soon as the request is issued, before any response arrives.
            reportMetrics(AdEvent2.PA_Loaded, null)
        }
    }

    override fun show(request: AdRequest) {
        var error: ErrorCode? = null
        val activity = request.context
        adShowedListener = request.adShowedListener
        if (isShowAllowed() && isReadyToShow()) {
            adsManager?.addAdEventListener { event -> onBreakEvent(event, request) }
            adsManager?.addAdErrorListener { event -> onBreakError(event, request) }

            adContainer?.run {
                val ad = PendingAdRequest(this@ImaAdProvider, request)
                // Live objects cannot travel in an Intent, so they are set on static fields before
                // the activity starts.
                IMAOutStreamActivity.loader = this
                IMAOutStreamActivity.adsManager = adsManager
                IMAOutStreamActivity.outStreamAd = ad
                activity.startActivity(Intent(activity, IMAOutStreamActivity::class.java))
                showTestLog(activity)
                frequencyListener?.onResult(null, false)
            } ?: run {
                error = ErrorCode.NO_VIEW_TO_ATTACH
            }
        } else {
            error = ErrorCode.SHOW_ERROR
        }
        if (error != null) notifyShowError(adShowedListener, error!!)
    }

    /**
     * Only the STARTED event counts as the ad being shown.
     */
    private fun onBreakEvent(event: AdEvent, request: AdRequest) {
        when (event.type) {
            STARTED -> onAdShown(request)
            else -> Unit
        }
    }

    /**
     * A failing break is discarded and then reported as a load failure.
     */
    private fun onBreakError(event: AdErrorEvent?, request: AdRequest) {
        adsManager?.discardAdBreak()
        onLoadTimeout(request)
    }

    private fun onLoadError(event: AdErrorEvent?, request: AdRequest) {
        onLoadTimeout(request)
    }

    /**
     * Logs the error and the current ad's universal IDs before reporting failure and dropping the
     * break.
     */
    private fun onManagerError(manager: AdsManager, event: AdErrorEvent, request: AdRequest) {
        AdLogger.logDebug("Ad Error: " + event.error.message)
        AdLogger.logDebug(
            "Discarding the current ad break with universal ad Ids: " + Arrays.toString(
                manager.currentAd?.universalAdIds
            )
        )
        onLoadTimeout(request)
        manager.discardAdBreak()
    }

    private fun onAdEvent(event: AdEvent, request: AdRequest, showAfterLoad: Boolean) {
        // Progress events are left out of the log.
        if (event.type != AD_PROGRESS) AdLogger.logDebug("Event: ${event.type}")

        when (event.type) {
            // The LOADED event is where a load finally reports its result, carrying the
            // showAfterLoad choice from load.
            LOADED -> onLoadResult(showAfterLoad, request, false)
            CLICKED -> reportMetrics(AdEvent2.Requests, null)
            else -> Unit
        }
    }

    private fun onAdsManagerLoaded(event: AdsManagerLoadedEvent, request: AdRequest, showAfterLoad: Boolean) {
        val manager = event.adsManager
        // The manager is stored before init, so show can use it once LOADED reports success.
        adsManager = manager
        manager.apply {
            addAdErrorListener { error -> onManagerError(manager, error, request) }
            addAdEventListener { event -> onAdEvent(event, request, showAfterLoad) }
            init(ImaSdkFactory.getInstance().createAdsRenderingSettings())
        }
    }
}
