/*
 * Shows InMobi native ads inside a banner slot. load parses the placement id from adCode, checks
 * frequency and shows a shimmer or custom loading view. It then initializes the InMobi network on
 * a coroutine and builds an InMobiNative whose listener feeds results back through onLoadResult,
 * onLoadTimeout and onAdClosed. show renders the loaded instance into the request's container,
 * either through bindNativeView or through a caller-supplied binder, applies CTA color and style,
 * and may start the next load at once. Both paths share the nativeAd field: load reuses it when
 * set, and failures, a show that loads next, and release clear it.
 */
package ads.inmobi

import ads.mraid.AdHelper
import ads.mraid.AdHelper.getColorCTA
import ads.mraid.AdHelper.getStyle
import ads.mraid.AdHelper.getType

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RatingBar
import android.widget.TextView
import com.google.android.gms.ads.nativead.NativeAdView
import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiNative
import com.inmobi.ads.listeners.NativeAdEventListener
import io.weldero.mobile.ads.R
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.base.NativeAdRequest
import io.weldero.mobile.ads.interfaces.InitAdListener
import io.weldero.mobile.ads.model.ErrorCode
import ads.config.BitmapDownloadTask
import ads.core.BannerAd
import ads.internal.WeldeRoAdUtils
import ads.mraid.AdSdkInitializer
import app.ads.config.AdEvent2
import app.model.AdNetwork
import kotlinx.coroutines.launch

/**
 * loadTimeoutMs is kept apart from the loadTimeoutValue passed to BannerAd, and it is the only
 * value this class hands to startLoadTimer.
 */
internal class InMobiNativeAd(
    id: String, adCode: String, appKeyId: String,
    loadTimeoutValue: Long, freshnessInterval: Long, frequencyInterval: Long, private val loadTimeoutMs: Long
) : BannerAd(id, adCode, appKeyId, loadTimeoutValue, freshnessInterval, frequencyInterval) {
    /**
     * Null means no instance. It is set in the init onDone callback and cleared on payload or load
     * failure, after a show that starts the next load, and on release.
     */
    private var nativeAd: InMobiNative? = null
    override fun show(adRequest: AdRequest) {
        // Inside with, unqualified adShowedListener and context resolve to adRequest, so the
        // class's own listener is written through the labelled this.
        with(adRequest) {
            this@InMobiNativeAd.adShowedListener = this.adShowedListener
            val viewContainer = this.view
            val ctx = this.context
            val native = nativeAd
            // Any of three conditions blocks the show, but the error code depends only on the
            // frequency check. For example, a loaded ad rejected by frequency gives
            // REJECT_BY_FREQUENCY, while an unloaded or null ad with frequency allowed gives
            // SHOW_ERROR; the container is cleared in both cases.
            if (!loaded || !isFrequencyAllowed() || native == null) {
                viewContainer?.removeAllViews()
                val error =
                    if (!isFrequencyAllowed()) ErrorCode.REJECT_BY_FREQUENCY else ErrorCode.SHOW_ERROR
                notifyShowError(this@InMobiNativeAd.adShowedListener, error)
            } else {
                if (viewContainer != null) {
                    // nativeLayout is the root view placed in the container, and it is used below
                    // for tinting and background style.
                    val nativeLayout = when (this.getType()) {
                        NativeAdRequest.Type.Medium -> bindNativeView(
                            ctx,
                            viewContainer,
                            native,
                            R.layout.weldero_inmobi_native_medium
                        )
                        NativeAdRequest.Type.Big -> bindNativeView(
                            ctx,
                            viewContainer,
                            native,
                            R.layout.weldero_inmobi_native_big
                        )
                        NativeAdRequest.Type.Full -> bindNativeView(
                            ctx,
                            viewContainer,
                            native,
                            R.layout.weldero_inmobi_native_full
                        )
                        NativeAdRequest.Type.Custom -> {
                            // Without a NativeAdViewBinder, Custom falls back to the small layout,
                            // the same as any unlisted type.
                            val binder = (this as? NativeAdRequest)?.nativeAdViewBinder
                            if (binder != null) {
                                // The binder's layout is inflated into a fresh NativeAdView, and
                                // its views are looked up by the binder's ids; any id that is not
                                // found is skipped by the safe calls.
                                val nativeAdView =
                                    LayoutInflater.from(ctx)
                                        .inflate(R.layout.weldero_admob_native_custom, null) as NativeAdView
                                LayoutInflater.from(ctx).inflate(
                                    binder.layoutId,
                                    nativeAdView,
                                    true
                                )
                                val mediaContainer: ViewGroup? =
                                    nativeAdView.findViewById(binder.mediaContentViewGroupId)
                                if (mediaContainer != null) {
                                    with(mediaContainer) {
                                        removeAllViews()
                                        // The media view is added only when the binder's container
                                        // is visible, and its width argument is read from
                                        // nativeAdView before that view is added to the container.
                                        if (visibility == View.VISIBLE) {
                                            addView(
                                                native.getPrimaryViewOfWidth(
                                                    ctx,
                                                    null,
                                                    this,
                                                    nativeAdView.width
                                                )
                                            )
                                        }
                                    }
                                }
                                nativeAdView.findViewById<TextView>(binder.titleTextViewId)?.text =
                                    native.adTitle
                                nativeAdView.findViewById<TextView>(binder.bodyTextViewId)?.text =
                                    native.adDescription
                                nativeAdView.findViewById<TextView>(binder.callToActionButtonId)?.text =
                                    native.adCtaText

                                BitmapDownloadTask(nativeAdView.findViewById(binder.iconImageViewId))
                                    .execute(native.adIconUrl)
                                // The custom view replaces whatever the container held, such as
                                // the loading view that load put there for Custom.
                                with(viewContainer) {
                                    removeAllViews()
                                    addView(nativeAdView)
                                }
                                nativeAdView
                            } else bindNativeView(
                                ctx,
                                viewContainer,
                                native,
                                R.layout.weldero_inmobi_native_small
                            )
                        }
                        else -> bindNativeView(
                            ctx,
                            viewContainer,
                            native,
                            R.layout.weldero_inmobi_native_small
                        )
                    }
                    // Color and style apply only to the built-in layouts. A value of -1 from
                    // getColorCTA or getStyle means none, so that step is skipped.
                    if (this.getType() != NativeAdRequest.Type.Custom) {
                        if (this.getColorCTA() != -1) {
                            with(nativeLayout) {
                                // The tint goes to the CTA button and the tv_ads label by id; a
                                // layout that lacks either one leaves it untinted.
                                findViewById<Button>(R.id.ad_call_to_action)?.backgroundTintList =
                                    ColorStateList.valueOf(
                                        adRequest.getColorCTA()
                                    )
                                findViewById<TextView>(R.id.tv_ads)?.backgroundTintList =
                                    ColorStateList.valueOf(adRequest.getColorCTA())
                            }
                        }
                        if (this.getStyle() != -1) {
                            nativeLayout.setBackgroundResource(
                                this.getStyle()
                            )
                        }
                    }
                    // onAdShown and addBannerAd run only after a view has been placed in the
                    // container.
                    onAdShown(this)
                    addBannerAd(this.context, viewContainer)
                    // When loading the next ad is allowed, a fresh load starts with showAtLoad
                    // false, so the new ad waits for the next show call. The shown ad is dropped
                    // (not destroyed) first, so that load requests a new one.
                    if (isAllowLoadNext) {
                        nativeAd = null
                        val loadRequest =
                            AdRequest(AdRequest.Builder(ctx))
                        load(
                            request = loadRequest,
                            showAtLoad = false
                        )
                        // frequencyListener gets true when a new load was started and false
                        // otherwise.
                        frequencyListener?.onResult(null, true)

                    } else {
                        frequencyListener?.onResult(null, false)
                    }
                } else {
                    // A loaded ad with no container reports NO_VIEW_TO_ATTACH and keeps nativeAd
                    // for a later show.
                    this@InMobiNativeAd.adShowedListener?.onError(ErrorCode.NO_VIEW_TO_ATTACH)
                }
            }
            // scheduleOnView runs for every show call that has a container, whether the show
            // succeeded or failed.
            viewContainer?.let { scheduleOnView(it, this) }
        }
    }

    override fun load(request: AdRequest, showAtLoad: Boolean) {
        // adCode must parse as a Long. For example, "12345" becomes 12345, while "abc" or a number
        // above Long.MAX_VALUE yields null and ends the load through onLoadTimeout.
        val inMobiPlacementId = adCode.toLongOrNull()
        if (inMobiPlacementId == null) {
            onLoadTimeout(request)
            return
        }
        // A frequency block rejects the load before any placeholder is shown.
        if (!isFrequencyAllowed()) {
            handleRejected(request, true)
            return
        }
        val view = request.view
        val context = request.context
        // An existing instance is reused, so completion is reported without a new network request.
        // nativeAd is cleared on failure and on release, which lets a later load build a new one.
        if (nativeAd != null) {
            onLoadCompleted(showAtLoad, request, false)
            return
        }
        // A placeholder appears only when the request carries a container. Its layout follows the
        // request type and uses the same CTA color and style as the final ad.
        if (view != null) {
            when (request.getType()) {
                NativeAdRequest.Type.Medium -> inflateBanner(
                    context,
                    view,
                    R.layout.weldero_shimmer_native_medium,
                    request.getColorCTA(),
                    request.getStyle()
                )
                NativeAdRequest.Type.Big -> inflateBanner(
                    context,
                    view,
                    R.layout.weldero_shimmer_native_big,
                    request.getColorCTA(),
                    request.getStyle()
                )
                NativeAdRequest.Type.Full -> inflateBanner(
                    context,
                    view,
                    R.layout.weldero_shimmer_native_full,
                    request.getColorCTA(),
                    request.getStyle()
                )
                // Custom shows the binder's loadingView if one is given; otherwise the container
                // is left as it is.
                NativeAdRequest.Type.Custom -> {
                    val binder = (request as? NativeAdRequest)?.nativeAdViewBinder
                    binder?.loadingView?.let {
                        with(view) {
                            removeAllViews()
                            addView(it)
                        }
                    }
                }
                else -> inflateBanner(
                    context,
                    view,
                    buttonColor = request.getColorCTA(),
                    shimmerHex = request.getStyle(),
                    layoutId = R.layout.weldero_shimmer_native_small
                )
            }
        }
        // Network init runs in WeldeRoAdUtils.scope, so load returns before the ad exists, and
        // results reach this class only through the callbacks below.
        WeldeRoAdUtils.scope.launch {
            AdSdkInitializer.initNetwork(
                context,
                AdNetwork.INMOBI,
                appKeyId,
                listener = object : InitAdListener {
                    override fun onDone() {
                        // nativeAd is assigned before load() is called, so the callbacks and later
                        // show() calls see the same instance.
                        nativeAd = InMobiNative(
                            context,
                            inMobiPlacementId,
                            object : NativeAdEventListener() {
                                // A payload failure is handled like a load failure: the instance
                                // is dropped and the request ends through onLoadTimeout.
                                override fun onRequestPayloadCreationFailed(status: InMobiAdRequestStatus) {
                                    super.onRequestPayloadCreationFailed(status)
                                    nativeAd = null
                                    onLoadTimeout(request)
                                }

                                override fun onAdFullScreenDismissed(ad: InMobiNative) {
                                    super.onAdFullScreenDismissed(ad)
                                    // When the ad's full-screen view is dismissed, onAdClosed is
                                    // reported for the same request.
                                    onAdClosed(request)
                                }

                                override fun onAdClicked(ad: InMobiNative) {
                                    super.onAdClicked(ad)
                                    // A click reports the Requests metric with no extra data.
                                    reportMetrics(AdEvent2.Requests, null)
                                }

                                override fun onAdLoadSucceeded(ad: InMobiNative, info: AdMetaInfo) {
                                    super.onAdLoadSucceeded(ad, info)
                                    // The showAtLoad value from this load call is forwarded
                                    // together with a fixed false flag.
                                    onLoadResult(showAtLoad, request, false)
                                }

                                override fun onAdLoadFailed(
                                    inMobiNative: InMobiNative,
                                    status: InMobiAdRequestStatus
                                ) {
                                    super.onAdLoadFailed(inMobiNative, status)
                                    nativeAd = null
                                    onLoadTimeout(request)
                                }
                            })
                        // The timer uses loadTimeoutMs and starts before the request is sent.
                        // PA_Loaded is reported right after sending, before any load result
                        // arrives.
                        startLoadTimer(loadTimeoutMs, request)
                        nativeAd?.load()
                        reportMetrics(AdEvent2.PA_Loaded, null)
                    }

                    override fun onError(errorCode: ErrorCode) {
                        // An init failure never creates an instance and ends the request through
                        // onLoadTimeout, the same as a load failure.
                        onLoadTimeout(request)
                    }
                }
            )
        }
    }

    /**
     * The partner name is computed on each call from a fixed label by AdHelper.md5.
     */
    override fun getPartnerName(): String = AdHelper.md5("InMobiNative")

    companion object {
        // Inflates a built-in layout, puts it in the container in place of any earlier views and
        // fills it from the ad by fixed ids. It returns the inflated root so the caller can tint
        // and style it.
        fun bindNativeView(
            context: Context, viewContainer: ViewGroup,
            inmobiNativeAd: InMobiNative, layout: Int
        ): ViewGroup {
            val nativeAd =
                LayoutInflater.from(context).inflate(layout, null) as ViewGroup
            viewContainer.apply {
                removeAllViews()
                addView(nativeAd)
            }
            // Any exception while filling is printed, and the fields after it stay unfilled. For
            // example, a layout without ad_media throws when its visibility is read. The inflated
            // view is still returned and stays in the container.
            try {
                val mediaContainer =
                    nativeAd.findViewById<ViewGroup>(R.id.ad_media)
                // The width argument is read from the inflated root right after it is added to the
                // container.
                if (mediaContainer.visibility == View.VISIBLE) {
                    mediaContainer.addView(
                        inmobiNativeAd.getPrimaryViewOfWidth(
                            context,
                            null,
                            mediaContainer,
                            nativeAd.width
                        )
                    )
                }
                nativeAd.findViewById<TextView>(R.id.ad_headline)?.text =
                    inmobiNativeAd.adTitle
                nativeAd.findViewById<TextView>(R.id.ad_body)?.text =
                    inmobiNativeAd.adDescription
                nativeAd.findViewById<TextView>(R.id.ad_call_to_action)?.text =
                    inmobiNativeAd.adCtaText
                BitmapDownloadTask(nativeAd.findViewById(R.id.ad_logo))
                    .execute(inmobiNativeAd.adIconUrl)
                // adRating is converted to Float for the RatingBar, and layouts without ad_stars
                // skip this step.
                nativeAd.findViewById<RatingBar>(R.id.ad_stars)?.rating =
                    inmobiNativeAd.adRating.toFloat()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return nativeAd
        }
    }

    override fun release() {
        // super.release runs first. The InMobi instance is then destroyed and cleared, so a later
        // load builds a new one instead of reusing it.
        super.release()
        nativeAd?.destroy()
        nativeAd = null
    }
}
