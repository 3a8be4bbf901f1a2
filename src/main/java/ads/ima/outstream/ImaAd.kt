/*
 * Loads an IMA ad from either a tag URL or an inline response, then shows it inside a container
 * view added to a parent that the caller supplies. load builds the container and the display
 * container, and creates an ads loader. The loader's loaded callback stores the AdsManager and
 * initializes it, and the manager's LOADED event then reports the load result. show must follow a
 * finished load: it adds play-time listeners to the stored manager, attaches the container view
 * and starts playback. Loader and manager errors all go through onLoadTimeout.
 */
package ads.ima.outstream

import android.content.Context
import android.view.ViewGroup
import android.webkit.URLUtil
import com.google.ads.interactivemedia.v3.api.AdErrorEvent
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.ads.interactivemedia.v3.api.AdEvent.AdEventType
import com.google.ads.interactivemedia.v3.api.AdsManager
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory
import ads.core.BannerAd
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.interfaces.AdLoaderListener
import io.weldero.mobile.ads.model.ErrorCode
import ads.mraid.AdLogger
import app.ads.config.AdEvent2

internal class ImaAd(
  id: String,
  adCode: String,
  appKeyId: String,
  defaultExpiration: Long,
  defaultLoadExpAd: Long,
  defaultWaitBeforeNextRequest: Long,
  private val adTagOrResponse: String?,
) : BannerAd(id, adCode, appKeyId, defaultExpiration, defaultLoadExpAd, defaultWaitBeforeNextRequest) {

  /**
   * The IMA factory is created the first time sdkFactory is read, which happens in load.
   */
  private val sdkFactoryLazy = lazy(::createSdkFactory)

  /**
   * Set only in onAdsManagerLoaded; isReady and show both depend on it being non-null.
   */
  private var adsManager: AdsManager? = null

  /**
   * Replaced at the start of each load that is not already ready, before the manager arrives, so
   * isReady stays false until the manager callback has also run.
   */
  private var adView: AdContainerView? = null

  private val sdkFactory: ImaSdkFactory
    get() = sdkFactoryLazy.value

  private fun createSdkFactory(): ImaSdkFactory {
    return ImaSdkFactory.getInstance()
  }

  override fun show(request: AdRequest) {
    val parentView: ViewGroup? = request.view
    val context: Context = request.context
    this.adShowedListener = request.adShowedListener
    when {
      // Showing needs a loaded manager and container view, and also isFrequencyAllowed(). Otherwise only a
      // show error is reported.
      !isReady() || !loaded || !isFrequencyAllowed() || !isReady() -> {
        notifyShowError(adShowedListener, ErrorCode.SHOW_ERROR)
      }

      parentView != null -> {
        // Each call adds another pair of listeners to the same manager. The load-time listeners
        // from onAdsManagerLoaded stay attached beside them.
        adsManager?.addAdEventListener {
          onAdEvent(request, it)
        }

        adsManager?.addAdErrorListener {
          onAdBreakError(request, it)
        }
        // The order is: attach the container view to the parent, then start the manager, then run
        // the banner step.
        adView?.let(parentView::addView)
        adsManager?.start()

        addBannerAd(request.context, parentView)
      }

      else -> {
        adShowedListener?.onError(ErrorCode.NO_VIEW_TO_ATTACH)
      }
    }
  }

  private fun onAdEvent(
    request: AdRequest,
    event: AdEvent
  ) {
    when (event.type) {
      // SKIPPED and ALL_ADS_COMPLETED both hide the ad; CONTENT_PAUSE_REQUESTED is taken as the
      // moment the ad is shown.
      AdEventType.SKIPPED, AdEventType.ALL_ADS_COMPLETED -> adShowedListener?.onAdHide(null)
      AdEventType.CONTENT_PAUSE_REQUESTED -> onAdShown(request)
      else -> return
    }
  }

  private fun onAdBreakError(
    request: AdRequest,
    error: AdErrorEvent
  ) {
    // A break that fails during playback is dropped and reported through the same path as a load
    // failure.
    adsManager?.discardAdBreak()

    onLoadTimeout(request)
  }

  fun isReady(): Boolean {
    return loaded && adsManager != null && adView != null
  }

  override fun load(request: AdRequest, showAfterLoad: Boolean) {
    val context: Context = request.context
    val adLoaderListener: AdLoaderListener? = request.adLoaderListener
    // A load on an ad that is already ready sends no new request. With showAfterLoad it reports
    // loaded and shows; otherwise it reports a frequency result of false, then loaded.
    if (isReady()) {
      if (showAfterLoad) {
        adLoaderListener?.onLoaded()
        show(request)
      } else {
        frequencyListener?.onResult(this, false)
        adLoaderListener?.onLoaded()
      }
      return
    }

    val adContainerView = AdContainerView(context)
    adView = adContainerView
    val containerAd = adContainerView.containerAd
    val container = ImaSdkFactory.createAdDisplayContainer(containerAd, adContainerView)

    val adsLoader =
      sdkFactory.createAdsLoader(context, sdkFactory.createImaSdkSettings(), container)

    // Listen to any additional ad errors.
    adsLoader.addAdErrorListener { onAdError(request, it) }

    // Add listener for the ads loaded event.
    adsLoader.addAdsLoadedListener { onAdsManagerLoaded(request, showAfterLoad, it) }

    // An ad request consists of an ad tag and several other IMA SDK specific properties.
    val adsRequest = sdkFactory.createAdsRequest().apply {
      // A string that URLUtil accepts as a URL becomes the tag URL; anything else, null included,
      // is passed as a raw ads response.
      if (URLUtil.isValidUrl(adTagOrResponse)) {
        this.adTagUrl = adTagOrResponse
      } else {
        this.adsResponse = adTagOrResponse
      }
    }

    // Request ads.
    adsLoader.requestAds(adsRequest)

    // Reported as soon as the request is sent, before any response or error has come back.
    reportMetrics(AdEvent2.PA_Loaded, null)
  }

  private fun onAdError(request: AdRequest, error: AdErrorEvent) {
    onLoadTimeout(request)
  }

  private fun onAdEventForLoad(
    showAfterLoad: Boolean,
    request: AdRequest,
    event: AdEvent
  ) {
    // AD_PROGRESS is left out of the log because it fires over and over during playback.
    if (event.type != AdEventType.AD_PROGRESS) {
      AdLogger.logDebug("Event: ${event.type}")
    }
    when (event.type) {
      // LOADED reports the load result with false as the third argument; CLICKED reports the
      // Requests metric.
      AdEventType.LOADED -> onLoadResult(showAfterLoad, request, false)
      AdEventType.CLICKED -> reportMetrics(AdEvent2.Requests, null)
      else -> return
    }
  }

  private fun onAdsManagerLoaded(
    request: AdRequest,
    showAfterLoad: Boolean,
    event: AdsManagerLoadedEvent
  ) {
    val adsManager = event.adsManager
    this.adsManager = adsManager
    // Nothing here removes these load-time listeners, so manager errors and events keep reaching
    // them while the ad plays too.
    adsManager.addAdErrorListener {
      onAdManagerError(adsManager, request, it)
    }

    adsManager.addAdEventListener {
      onAdEventForLoad(showAfterLoad, request, it)
    }

    // init makes the manager load; its LOADED event then reaches onAdEventForLoad, which reports
    // the result.
    adsManager.init(ImaSdkFactory.getInstance().createAdsRenderingSettings())
  }

  private fun onAdManagerError(
    adsManager: AdsManager,
    request: AdRequest,
    error: AdErrorEvent
  ) {
    AdLogger.logDebug("Ad Error: ${error.error.message}")
    // contentToString on a null array gives "null", so a missing current ad still logs a line.
    val universalAdIds = adsManager.currentAd?.universalAdIds.contentToString()
    AdLogger.logDebug("Discarding the current ad break with universal ad Ids: $universalAdIds")
    // The failure is reported first, and only then is the break discarded.
    onLoadTimeout(request)

    adsManager.discardAdBreak()
  }
}
