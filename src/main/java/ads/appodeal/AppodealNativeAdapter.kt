/*
 * Shows one Appodeal native ad inside the request's view through the BannerAd life cycle. load
 * draws a placeholder for the requested size, then loadAd initializes the SDK and is re-entered by
 * a CountdownHelper until Appodeal hands over a native ad or the countdown stops. The fetched ad
 * is kept in nativeAd, which both marks the adapter as ready and is what show binds into a
 * NativeAdView inflated for the same size. After a show with load-next allowed, the ad is dropped
 * and a new context-only load starts.
 */
package ads.appodeal

import ads.mraid.AdHelper.getColorCTA
import ads.mraid.AdHelper.getStyle
import ads.mraid.AdHelper.getType

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.widget.Button
import android.widget.TextView
import com.appodeal.ads.Appodeal
import com.appodeal.ads.NativeAd
import com.appodeal.ads.nativead.NativeAdView
import io.weldero.mobile.ads.R
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.base.NativeAdRequest
import io.weldero.mobile.ads.model.ErrorCode
import ads.core.BannerAd
import ads.mraid.AdHelper
import ads.mraid.CountdownHelper
import app.ads.config.AdEvent2

class AppodealNativeAdapter(id: String, adCode: String, appKeyId: String, impressionLimit: Long, loadIntervalMillis: Long, showIntervalMillis: Long, private val timeout: Long) : BannerAd(id, adCode, appKeyId, impressionLimit, loadIntervalMillis, showIntervalMillis) {
    /**
     * Null when no load is polling; every end of a load clears it so the next loadAd starts a
     * fresh countdown.
     */
    private var loader: CountdownHelper? = null
    /**
     * The ad fetched by the last load, held until a show with load-next, a timeout or release
     * drops it.
     */
    private var nativeAd: NativeAd? = null

    override fun getPartnerName(): String {
        return AdHelper.md5("AppodealNative")
    }


    override fun release() {
        super.release()
        // Dropping the held ad here makes the next load fetch a new one.
        nativeAd = null
        loader?.cancel()
        loader = null
    }

    override fun load(request: AdRequest, showOnLoad: Boolean) {
        if (isFrequencyAllowed()) {
            val view = request.view
            val context = request.context
            // A held ad is reported as loaded without drawing a placeholder or asking the SDK
            // again.
            if (this.nativeAd != null) {
                onLoadCompleted(showOnLoad, request, false)
                return
            }

            if (view != null) {
                // The placeholder layout matches the size that show inflates later; any other type
                // uses the small one.
                when (request.getType()) {
                    NativeAdRequest.Type.Medium -> {
                        inflateBanner(context, view, R.layout.weldero_shimmer_native_medium, request.getColorCTA(), request.getStyle())
                    }

                    NativeAdRequest.Type.Big -> {
                        inflateBanner(context, view, R.layout.weldero_shimmer_native_big, request.getColorCTA(), request.getStyle())
                    }

                    NativeAdRequest.Type.Full -> {
                        inflateBanner(context, view, R.layout.weldero_shimmer_native_full, request.getColorCTA(), request.getStyle())
                    }

                    NativeAdRequest.Type.Custom -> {
                        (request as? NativeAdRequest)?.nativeAdViewBinder?.also {
                            // Custom requests draw the binder's own loading view, and draw nothing
                            // when the binder or its loading view is missing.
                            it.loadingView?.also { loadingView ->
                                view.removeAllViews()
                                view.addView(loadingView)
                            }
                        }
                    }

                    else -> {
                        inflateBanner(context, view, R.layout.weldero_shimmer_native_small, request.getColorCTA(), request.getStyle())
                    }
                }
            }
            reportMetrics(AdEvent2.PA_Loaded, null)
            loadAd(showOnLoad, context, request)

        } else {
            handleRejected(request, true)
        }
    }

    override fun show(request: AdRequest) {
        adShowedListener = request.adShowedListener
        val view = request.view
        val context = request.context
        // loaded, frequency and a held ad must all hold; otherwise the placeholder is cleared and
        // an error reported below.
        if (this.loaded && this.isFrequencyAllowed() && this.nativeAd != null) {
            val itemView = when (request.getType()) {
                NativeAdRequest.Type.Medium -> LayoutInflater.from(context).inflate(R.layout.weldero_appodeal_native_medium, null) as NativeAdView
                NativeAdRequest.Type.Big -> LayoutInflater.from(context).inflate(R.layout.weldero_appodeal_native_big, null) as NativeAdView
                NativeAdRequest.Type.Full -> LayoutInflater.from(context).inflate(R.layout.weldero_appodeal_native_full, null) as NativeAdView
                // A Custom request without a binder falls back to the small layout.
                NativeAdRequest.Type.Custom -> {
                    (request as? NativeAdRequest)?.nativeAdViewBinder?.let {
                        AppodealNativeAdView(context = context, viewBinder = it)
                    } ?: LayoutInflater.from(context).inflate(R.layout.weldero_appodeal_native_small, null) as NativeAdView
                }

                else -> {
                    LayoutInflater.from(context).inflate(R.layout.weldero_appodeal_native_small, null) as NativeAdView
                }
            }
            if (view != null) {
                nativeAd?.also {
                    if (request.getType() != NativeAdRequest.Type.Custom) {
                        // A value of -1 skips the tint or background, leaving the layout's own;
                        // Custom layouts are never restyled here.
                        if (request.getColorCTA() != -1) {
                            itemView.findViewById<Button>(R.id.ad_call_to_action)?.also { it.backgroundTintList = ColorStateList.valueOf(request.getColorCTA()) }
                            itemView.findViewById<TextView>(R.id.tv_ads)?.also { it.backgroundTintList = ColorStateList.valueOf(request.getColorCTA()) }
                        }
                        if (request.getStyle() != -1) {
                            itemView.setBackgroundResource(request.getStyle())
                        }
                    }

                    view.addView(itemView)
                    itemView.registerView(it, adCode)
                    onAdShown(request)
                    addBannerAd(request.context, view)

                    val shouldLoadNext = request.isAllowLoadNext
                    // The next load gets a new request with only the context. It has no view, so
                    // no placeholder is drawn for it. The shown ad is dropped so that load fetches
                    // a new one.
                    if (shouldLoadNext) {
                        nativeAd = null
                        //load next ad
                        load(AdRequest(AdRequest.Builder(context)), false)
                    }

                    // The second argument tells the listener whether a follow-up load was started
                    // above.
                    frequencyListener?.onResult(null, shouldLoadNext)
                } ?: run {
                    notifyShowError(adShowedListener, ErrorCode.SHOW_ERROR)
                }
            } else {
                adShowedListener?.onError(ErrorCode.NO_VIEW_TO_ATTACH)
            }
        } else {
            //remove shimmer on error
            view?.removeAllViews()
            notifyShowError(adShowedListener, if (isFrequencyAllowed()) ErrorCode.SHOW_ERROR else ErrorCode.REJECT_BY_FREQUENCY)
        }

        if (view != null) {
            // Runs whenever a view was supplied, after a successful and a failed show alike.
            scheduleOnView(view, request)
        }

    }

    private fun loadAd(showOnLoad: Boolean, context: Context, request: AdRequest) {
        if (loader == null) {
            Appodeal.initialize(context, appKeyId, Appodeal.NATIVE)
            loader = CountdownHelper(timeout, { loadAd(showOnLoad, context, request) }, { loadAd(showOnLoad, context, request) })
            loader?.start()
        } else {
            if (Appodeal.isLoaded(Appodeal.NATIVE)) {
                // Callbacks are set only once the SDK reports a native ad loaded.
                Appodeal.setNativeCallbacks(AppodealNativeCallbacks(this))
                // Only one ad is requested; an empty list leaves nativeAd null and waits for the
                // next poll or for the countdown to stop.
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
        // Clearing nativeAd makes the next load fetch again rather than report the old ad.
        nativeAd = null
        loader?.cancel()
        loader = null
        super.onLoadTimeout(request)
    }

    override fun onLoadResult(success: Boolean, request: AdRequest, isNormalRequestType: Boolean) {
        // Clearing the loader ends polling, and a later loadAd starts a new countdown.
        loader?.cancel()
        loader = null
        super.onLoadResult(success, request, isNormalRequestType)
    }


}
