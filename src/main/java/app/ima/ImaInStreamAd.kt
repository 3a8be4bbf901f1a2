/*
 * Loads and plays an IMA in-stream video ad through an ImaVideoAdPlayer view, reporting to the
 * listeners carried by an AdRequest. load builds a display container on the player's overlay and
 * asks an ads loader for ads. When the ads manager arrives, it is initialized, and its LOADED
 * event then hands control to onLoadResult. show attaches the player view to the request's view,
 * registers playback listeners and starts the manager, which pauses and later resumes the host's
 * MediaPlayer or ExoPlayer. adView and adsManager are shared between these steps, and isReady
 * needs both of them set.
 */
package app.ima

import ads.core.BannerAd
import android.media.MediaPlayer
import android.util.Log
import android.view.ViewGroup
import android.webkit.URLUtil
import app.ads.config.AdEvent2
import com.google.ads.interactivemedia.v3.api.AdErrorEvent
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.ads.interactivemedia.v3.api.AdsManager
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory
import com.google.android.exoplayer2.ExoPlayer
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.base.IMARequest
import io.weldero.mobile.ads.model.ErrorCode
import java.util.Arrays

class ImaInStreamAd(
    id: String,
    adCode: String,
    appKeyId: String,
    loadingTimeout: Long,
    showingTimeout: Long,
    expiryTime: Long,
    private val adTagOrResponse: String?
) :
    BannerAd(id, adCode, appKeyId, loadingTimeout, showingTimeout, expiryTime) {

    /**
     * Host content players taken from an IMARequest in show; either may be null, and both are
     * paused while the ad plays and resumed after it.
     */
    var mediaPlayer: MediaPlayer? = null
    var exoPlayer: ExoPlayer? = null

    private val sdkFactory: ImaSdkFactory by lazy { createSdkFactory() }
    private fun createSdkFactory() = ImaSdkFactory.getInstance()

    var adView: ImaVideoAdPlayer? = null
    var adsManager: AdsManager? = null

    override fun load(request: AdRequest, autoShow: Boolean) {
        val context = request.context
        val loaderAdListener = request.adLoaderListener

        // An ad that is already ready is not requested again. With autoShow it is shown at once;
        // otherwise the frequency listener gets false and only the loaded callback fires.
        if (isReady) {
            if (autoShow) {
                loaderAdListener?.onLoaded()
                show(request)
            } else {
                frequencyListener?.onResult(this, false)
                loaderAdListener?.onLoaded()
            }
            return
        }
        // A new player view replaces any previous one: its overlay becomes the IMA ad UI
        // container, and the view itself becomes the VideoAdPlayer the SDK drives.
        adView = ImaVideoAdPlayer(context)
        val container =
            ImaSdkFactory.createAdDisplayContainer(adView!!.containerAd, adView!!)
        val settings = sdkFactory.createImaSdkSettings()
        val adsLoader = sdkFactory.createAdsLoader(context, settings, container)
        // Loader errors and the loaded ads manager both carry the original request, so later
        // callbacks report to the same listeners.
        adsLoader.addAdErrorListener { onLoadError(request, it) }

        adsLoader.addAdsLoadedListener { onAdsManagerLoaded(request, autoShow, it) }

        // A valid URL is used as the ad tag, anything else as the ads response itself
        val adsRequest = sdkFactory.createAdsRequest()
        if (URLUtil.isValidUrl(adTagOrResponse)) adsRequest.adTagUrl = adTagOrResponse
        else adsRequest.adsResponse = adTagOrResponse

        adsLoader.requestAds(adsRequest)

        // Reported as soon as the request is sent, before any response comes back from the loader.
        reportMetrics(AdEvent2.PA_Loaded, null)
    }

    private fun onAdsManagerLoaded(
        request: AdRequest,
        autoShow: Boolean,
        adsManagerLoadedEvent: AdsManagerLoadedEvent
    ) {

        // Stored so that isReady and show can reach it; the listeners registered here stay on the
        // manager through playback as well.
        val manager = adsManagerLoadedEvent.adsManager
        adsManager = manager

        manager.addAdErrorListener { onManagerError(manager, request, it) }
        manager.addAdEventListener { onAdEvent(autoShow, request, it) }

        val adsRenderingSettings = ImaSdkFactory.getInstance().createAdsRenderingSettings()

        // init makes the manager prepare the ad, and its LOADED event then reaches onAdEvent.
        manager.init(adsRenderingSettings)
    }

    private fun onAdEvent(
        autoShow: Boolean,
        request: AdRequest,
        adEvent: AdEvent
    ) {
        // AD_PROGRESS is left out of the log because it fires repeatedly during playback.
        if (adEvent.type != AdEvent.AdEventType.AD_PROGRESS) Log.i(
            TAG,
            "Event: " + adEvent.type
        )

        when (adEvent.type) {

            // LOADED is the point at which the load result is delivered, with autoShow passed on
            // unchanged.
            AdEvent.AdEventType.LOADED -> onLoadResult(autoShow, request, false)

            AdEvent.AdEventType.CLICKED -> reportMetrics(AdEvent2.Requests, null)
            else -> {}
        }
    }


    private fun onManagerError(adsManager: AdsManager, request: AdRequest, adErrorEvent: AdErrorEvent) {
        Log.e(TAG, "Ad Error: " + adErrorEvent.error.message)

        // When no ad is current the ids are null, and Arrays.toString then yields "null" rather
        // than throwing.
        val universalAdIds = Arrays.toString(adsManager.currentAd?.universalAdIds)
        Log.i(TAG, "Discarding the current ad break with universal ad Ids: $universalAdIds")
        // Manager errors are reported through the same path as a load timeout, and then the
        // current ad break is dropped.
        onLoadTimeout(request)
        adsManager.discardAdBreak()
    }

    private fun onLoadError(request: AdRequest, adErrorEvent: AdErrorEvent) {
        onLoadTimeout(request)
    }

    /**
     * Registered by show on a manager that already carries the onManagerError listener from
     * loading.
     */
    private fun onAdBreakError(request: AdRequest, adErrorEvent: AdErrorEvent) {
        onLoadTimeout(request)
        adsManager?.discardAdBreak()
    }

    private fun onAdEventPlayback(
        request: AdRequest,
        view: ViewGroup,
        adEvent: AdEvent
    ) {
        when (adEvent.type) {

            // Content resuming and the break ending both mean the ad is over: the close is
            // reported, the player view is detached and the host content resumes.
            AdEvent.AdEventType.CONTENT_RESUME_REQUESTED, AdEvent.AdEventType.AD_BREAK_ENDED -> {

                onAdClosed(request)
                view.removeView(adView)
                // MediaPlayer start and pause throw IllegalStateException in invalid states; the
                // exception is printed so it does not escape the SDK callback.
                try {
                    mediaPlayer?.start()
                    exoPlayer?.play()
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }

            // The SDK asks to pause content when the ad is about to play, and that request is
            // taken as the ad being shown.
            AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED -> {

                onAdShown(request)
                try {
                    mediaPlayer?.pause()
                    exoPlayer?.pause()
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
            else -> {}
        }
    }

    /**
     * Requires the inherited loaded flag, plus both the manager from onAdsManagerLoaded and the
     * player view from load.
     */
    val isReady: Boolean
        get() = loaded && adsManager != null && adView != null

    override fun show(request: AdRequest) {
        val view = request.view
        adShowedListener = request.adShowedListener

        // Only an IMARequest supplies content players; for any other request, players kept from an
        // earlier show remain.
        if (request is IMARequest) {
            mediaPlayer = request.mediaPlayer
            exoPlayer = request.exoPlayer
        }

        if (isReady && loaded && isFrequencyAllowed()) {
            if (isReady) {

                // The player view must go into a view attached to a window; otherwise show fails
                // with NO_VIEW_TO_ATTACH before anything is registered.
                if (view == null || !view.isAttachedToWindow) {
                    notifyShowError(adShowedListener, ErrorCode.NO_VIEW_TO_ATTACH)
                    return
                }
                // Listeners are added before start so that the pause and resume events it triggers
                // reach them; each call to show adds another pair to the same manager.
                adsManager?.addAdEventListener { onAdEventPlayback(request, view, it) }

                adsManager?.addAdErrorListener { onAdBreakError(request, it) }

                adView?.let { view.addView(it) }
                // start begins the ad break, after which the SDK drives the player view through
                // loadAd and playAd.
                adsManager?.start()

                addBannerAd(request.context, view)
            } else notifyShowError(adShowedListener, ErrorCode.SHOW_ERROR)
        } else notifyShowError(adShowedListener, ErrorCode.SHOW_ERROR)
    }

    companion object {
        private const val TAG = "IMAInStream"
    }
}
