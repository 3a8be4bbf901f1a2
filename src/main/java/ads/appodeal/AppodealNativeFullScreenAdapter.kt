/*
 * Shows one Appodeal native ad full screen under the FrequencyAd rules. load inflates a fresh
 * full-size NativeAdView into adView, then loadAd initializes the SDK and is re-entered by a
 * CountdownHelper until a native ad arrives or the countdown stops. nativeAd doubles as the
 * readiness flag, and show binds it into adView and hands the view to FullScreenAdLauncher with a
 * lifecycle listener.
 */
package ads.appodeal

import android.content.Context
import android.view.LayoutInflater
import com.appodeal.ads.Appodeal
import com.appodeal.ads.NativeAd
import com.appodeal.ads.nativead.NativeAdView
import io.weldero.mobile.ads.R
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.model.ErrorCode
import ads.core.FrequencyAd
import ads.mraid.AdHelper
import ads.mraid.CountdownHelper
import ads.mraid.FullScreenAdLauncher

class AppodealNativeFullScreenAdapter(id: String, adCode: String, appKeyId: String, impressionLimit: Long, loadIntervalMillis: Long, showIntervalMillis: Long, private val timeout: Long) : FrequencyAd(id, adCode, appKeyId, impressionLimit, loadIntervalMillis, showIntervalMillis) {
    private var loader: CountdownHelper? = null
    /**
     * Inflated on each load that has no ad ready, and reused by show as the full-screen view.
     */
    private var adView: NativeAdView? = null
    private var nativeAd: NativeAd? = null
    override fun isShowAllowed(): Boolean {
        // Adds the base loaded flag to the base show check.
        return loaded && super.isShowAllowed()
    }

    override fun getPartnerName(): String {
        return AdHelper.md5("AppodealNativeFullScreen")
    }

    override fun isReadyToShow(): Boolean {
        return nativeAd != null
    }

    override fun release() {
        // Cleared before super.release(), so isReadyToShow is already false while the base class
        // releases.
        nativeAd = null
        super.release()
        loader?.cancel()
        loader = null
    }

    override fun load(request: AdRequest, showOnLoad: Boolean) {
        if (isFrequencyAllowed()) {
            val context = request.context
            if (isReadyToShow()) {
                onLoadCompleted(showOnLoad, request, false)
                return
            }
            // Inflated before loading so that show has a view to bind the ad into.
            adView = LayoutInflater.from(context).inflate(R.layout.weldero_appodeal_native_full, null) as NativeAdView
            loadAd(showOnLoad, context, request)
        } else {
            handleRejected(request, true)
        }
    }


    override fun show(request: AdRequest) {
        adShowedListener = request.adShowedListener
        if (isShowAllowed() && isReadyToShow()) {
            val context = request.context
            // With a null adView nothing is launched, but the frequency listener below is still
            // called.
            this.adView?.also {
                this.nativeAd?.also { ad -> it.registerView(ad, adCode) }

                FullScreenAdLauncher.launch(context, it, AppodealNativeLifecycleListener(this, request, context))


            }

            // false here: no follow-up load starts at show time; that happens on dismissal.
            frequencyListener?.onResult(null, false)
        } else {
            notifyShowError(adShowedListener, if (isFrequencyAllowed()) ErrorCode.SHOW_ERROR else ErrorCode.REJECT_BY_FREQUENCY)
        }
    }

    private fun loadAd(showOnLoad: Boolean, context: Context, request: AdRequest) {
        if (loader == null) {
            Appodeal.initialize(context, appKeyId, Appodeal.NATIVE)
            loader = CountdownHelper(timeout, { loadAd(showOnLoad, context, request) }, { loadAd(showOnLoad, context, request) })
            loader?.start()
        } else {
            if (Appodeal.isLoaded(Appodeal.NATIVE)) {
                Appodeal.setNativeCallbacks(AppodealNativeFullscreenCallbacks(this))
                // Only one ad is requested; an empty list keeps polling until the countdown stops,
                // then times out.
                nativeAd = Appodeal.getNativeAds(1).firstOrNull()
                if (nativeAd != null) {
                    onLoadResult(showOnLoad, request, false)
                } else {
                    if (loader?.running == false) {
                        onLoadTimeout(request)
                    }
                }
            } else if (loader?.running == false) {
                onLoadTimeout(request)
            }
        }
    }

    override fun onLoadTimeout(request: AdRequest) {
        // Dropping the ad makes isReadyToShow false, so a later load asks the SDK again.
        nativeAd = null
        loader?.cancel()
        loader = null
        super.onLoadTimeout(request)
    }

    override fun onLoadResult(success: Boolean, request: AdRequest, isNormalRequestType: Boolean) {
        loader?.cancel()
        loader = null
        super.onLoadResult(success, request, isNormalRequestType)
    }


    /**
     * The shown ad is released first, so the next load below requests a new one. With load-next,
     * only nativeAd is cleared explicitly and super.release() is used instead of release().
     */
    override fun onAdDismissed(request: AdRequest) {
        if (request.isAllowLoadNext) {
            nativeAd = null
            super.release()
        } else {
            release()
        }
        // The listener is told a follow-up load is starting, and the new request carries only the
        // context.
        if (request.isAllowLoadNext) {
            frequencyListener?.onResult(null, true)
            //load next ad
            load(AdRequest(AdRequest.Builder(request.context)), false)
        }

        // Cleared only after any follow-up load has been started.
        showing = false
    }
}
