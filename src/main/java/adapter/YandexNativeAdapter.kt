/*
 * Loads a Yandex native ad for a banner container and later renders it into one of several
 * layouts, chosen by the request's type. While the SDK request runs, load() shows a shimmer or a
 * caller-supplied loading view in the container, and the result arrives through
 * YandexNativeLoadListener, which is given this adapter. show() needs a loaded, held ad and an
 * allowed frequency; it inflates a NativeAdView, binds the ad's fields to it and swaps it into the
 * container. When the request asks for it, show() also drops the ad and starts the next load. The
 * held nativeAd is shared state: load() reuses it, while show() with isAllowLoadNext and release()
 * clear it.
 */
package adapter

import ads.mraid.AdHelper.getColorCTA
import ads.mraid.AdHelper.getStyle
import ads.mraid.AdHelper.getType

import android.content.res.ColorStateList
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.yandex.mobile.ads.nativeads.MediaView
import com.yandex.mobile.ads.nativeads.NativeAd
import com.yandex.mobile.ads.nativeads.NativeAdException
import com.yandex.mobile.ads.nativeads.NativeAdLoader
import com.yandex.mobile.ads.nativeads.NativeAdRequestConfiguration
import com.yandex.mobile.ads.nativeads.NativeAdView
import com.yandex.mobile.ads.nativeads.NativeAdViewBinder

import io.weldero.mobile.ads.R
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.base.NativeAdRequest
import io.weldero.mobile.ads.model.ErrorCode

import ads.core.BannerAd
import ads.mraid.AdHelper
import app.ads.config.AdEvent2

internal class YandexNativeAdapter(id: String, adCode: String, appKeyId: String, timeout: Long, interval: Long, lifeTime: Long) : BannerAd(id, adCode, appKeyId, timeout, interval, lifeTime) {
    /**
     * The ad kept from an earlier load; while it is non-null, load() completes at once without
     * sending a new request. It is cleared by release() and by show() before a follow-up load.
     */
    var nativeAd: NativeAd? = null
    override fun load(request: AdRequest, showAfterLoad: Boolean) {
        // If frequency is denied, the call goes to handleRejected(request, true) and no request is
        // sent. A held ad skips the network and completes at once, with false as the third
        // argument.
        if (isFrequencyAllowed()) {
            val bannerContainer = request.view
            val context = request.context
            var ad = nativeAd
            if (ad != null) {
                onLoadCompleted(showAfterLoad, request, false)
                return
            }
            // The placeholder appears only when the request carries a container. Small, Medium,
            // Big and Full each get their own shimmer layout, any other type gets the small one,
            // and each is styled with the request's CTA color and style.
            if (bannerContainer != null) {
                when (request.getType()) {
                    NativeAdRequest.Type.Small -> inflateBanner(context, bannerContainer, R.layout.weldero_shimmer_native_small, request.getColorCTA(), request.getStyle())
                    NativeAdRequest.Type.Medium -> inflateBanner(context, bannerContainer, R.layout.weldero_shimmer_native_medium, request.getColorCTA(), request.getStyle())
                    NativeAdRequest.Type.Big -> inflateBanner(context, bannerContainer, R.layout.weldero_shimmer_native_big, request.getColorCTA(), request.getStyle())
                    NativeAdRequest.Type.Full -> inflateBanner(context, bannerContainer, R.layout.weldero_shimmer_native_full, request.getColorCTA(), request.getStyle())
                    // Custom requests show the binder's loadingView instead of a shimmer,
                    // replacing the container's content. With no binder or no loadingView, the
                    // container is left untouched.
                    NativeAdRequest.Type.Custom -> {
                        val nativeRequest = request as? NativeAdRequest
                        val binder = nativeRequest?.nativeAdViewBinder
                        val loadingView = binder?.loadingView
                        if (loadingView != null) {
                            bannerContainer.removeAllViews()
                            bannerContainer.addView(loadingView)
                        }
                    }
                    else -> inflateBanner(context, bannerContainer, R.layout.weldero_shimmer_native_small, request.getColorCTA(), request.getStyle())
                }
            }
            // A new loader is made on each call. Its listener carries this adapter, the request
            // and showAfterLoad, so the result can be routed back; images are loaded automatically
            // with the ad.
            val loader = NativeAdLoader(context)
            loader.setNativeAdLoadListener(YandexNativeLoadListener(this, request, showAfterLoad))
            loader.loadAd(NativeAdRequestConfiguration.Builder(adCode)
                    .setShouldLoadImagesAutomatically(true).build())
            // PA_Loaded is reported as soon as the request is sent, before any result arrives.
            reportMetrics(AdEvent2.PA_Loaded, null)
        } else {
            handleRejected(request, true)
        }
    }

    public override fun show(request: AdRequest) {
        // The listener is stored first so that every error path below can notify it.
        adShowedListener = request.adShowedListener
        val bannerContainer = request.view
        val context = request.context
        var ad = nativeAd
        // Any missing precondition clears the container and reports an error. The code depends
        // only on frequency: a denied frequency gives REJECT_BY_FREQUENCY even if the ad is also
        // missing, while an unloaded ad with frequency allowed gives SHOW_ERROR.
        if (!loaded || !isFrequencyAllowed() || ad == null) {
            bannerContainer?.removeAllViews()
            notifyShowError(adShowedListener, if (isFrequencyAllowed()) ErrorCode.SHOW_ERROR else ErrorCode.REJECT_BY_FREQUENCY)
        } else if (bannerContainer != null) {
            if (ad != null) {
                try {
                    val bannerRes: Int
                    // Small, unrecognised types and Custom without a binder all use the small
                    // layout. Custom with a binder uses the custom wrapper layout, which the
                    // branch below fills with the caller's layout.
                    bannerRes = when (request.getType()) {
                        NativeAdRequest.Type.Medium -> R.layout.weldero_yandex_native_medium
                        NativeAdRequest.Type.Big -> R.layout.weldero_yandex_native_big
                        NativeAdRequest.Type.Full -> R.layout.weldero_yandex_native_full
                        NativeAdRequest.Type.Custom ->{
                            val nativeRequest = request as? NativeAdRequest
                            val binder = nativeRequest?.nativeAdViewBinder
                            if (binder!=null) R.layout.weldero_yandex_native_custom
                            else R.layout.weldero_yandex_native_small
                        }
                        else -> R.layout.weldero_yandex_native_small
                    }
                    // This caller-layout path is taken only for Custom with a binder, matching the
                    // layout chosen above.
                    if (request.getType() == NativeAdRequest.Type.Custom && (request as? NativeAdRequest)?.nativeAdViewBinder!=null) {
                        val nativeAdViewBinder = (request as NativeAdRequest).nativeAdViewBinder
                        if (nativeAdViewBinder != null) {
                            // Inflated with no parent, so it can be added to the container later.
                            val nativeAdView = LayoutInflater.from(context).inflate(bannerRes, null, false) as NativeAdView
                            // The caller's layout goes inside the NativeAdView, which holds its ids.
                            LayoutInflater.from(context).inflate(nativeAdViewBinder.layoutId, nativeAdView, true)

                            // Views are looked up by the ids that the caller's binder supplies.
                            // The media id must resolve to a ViewGroup, since a MediaView is added
                            // to it directly; the other results are passed to the SDK builder as
                            // found.
                            val ivIcon = nativeAdView.findViewById<ImageView>(nativeAdViewBinder.iconImageViewId)
                            val tvAdCallToAction = nativeAdView.findViewById<TextView>(nativeAdViewBinder.callToActionButtonId)
                            val ivMedia = nativeAdView.findViewById<ViewGroup>(nativeAdViewBinder.mediaContentViewGroupId)
                            val tvAdHeadline = nativeAdView.findViewById<TextView>(nativeAdViewBinder.titleTextViewId)
                            val tvAdBody = nativeAdView.findViewById<TextView>(nativeAdViewBinder.bodyTextViewId)
                            val tvAdLabel = nativeAdView.findViewById<TextView>(nativeAdViewBinder.adSocialContextId)
                            val tvAdPrice = nativeAdView.findViewById<TextView>(nativeAdViewBinder.advertiserTextViewId)

                            val mediaView = MediaView(context)
                            ivMedia.addView(mediaView, ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                            // Feedback and warning views are not taken from the caller's layout,
                            // so both are created here: a feedback icon pinned to the top end of a
                            // RelativeLayout, and a warning text of at most two lines anchored to
                            // the parent's top.
                            val rlIcon = RelativeLayout(context)
                            val ivFeedback = ImageView(context)
                            val lpIcon = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                            lpIcon.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                            lpIcon.addRule(RelativeLayout.ALIGN_PARENT_END)
                            rlIcon.addView(ivFeedback, lpIcon)
                            val tvWarning = TextView(context).apply {
                                id = View.generateViewId()
                                // The textSize property is set in sp, so the pixel dimension is
                                // divided by scaledDensity; for example, 10 px at a scaledDensity
                                // of 2.0 gives 5.
                                textSize = resources.getDimension(com.intuit.sdp.R.dimen._5sdp) / resources.displayMetrics.scaledDensity
                                maxLines = 2
                                ellipsize = TextUtils.TruncateAt.MARQUEE
                                setTextColor(ContextCompat.getColor(context, R.color.colorBlack15))
                            }
                            val lpWarning = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
                            lpWarning.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                            tvWarning.layoutParams = lpWarning
                            nativeAdView.addView(rlIcon)
                            nativeAdView.addView(tvWarning)
                            // The body view is bound as the domain view, the advertiser view as
                            // the price view and the social-context view as the sponsored view.
                            // Binding may throw NativeAdException, which is caught below.
                            ad.bindNativeAd(NativeAdViewBinder.Builder(nativeAdView)
                                    .setCallToActionView(tvAdCallToAction)
                                    .setDomainView(tvAdBody)
                                    .setFeedbackView(ivFeedback)
                                    .setIconView(ivIcon)
                                    .setMediaView(mediaView)
                                    .setPriceView(tvAdPrice)
                                    .setSponsoredView(tvAdLabel)
                                    .setTitleView(tvAdHeadline)
                                    .setWarningView(tvWarning)
                                    .build())
                            bannerContainer.removeAllViews()

                            // Ad events go to NativeAdClickListener, which is built with this
                            // adapter.
                            ad.setNativeAdEventListener(NativeAdClickListener(this))

                            // The MediaView is hidden 200 ms later; because the post is queued, it
                            // runs after the view is added below.
                            bannerContainer.postDelayed(Runnable {
                                mediaView.visibility = View.GONE
                            }, 200)

                            bannerContainer.addView(nativeAdView)
                        } else {
                            notifyShowError(adShowedListener, ErrorCode.SHOW_ERROR)
                        }
                    } else {
                        // Built-in layouts take every view from the library's own fixed ids, and
                        // this path also binds a rating view.
                        val nativeAdView = LayoutInflater.from(context).inflate(bannerRes, null, false) as NativeAdView
                        val mediaView = nativeAdView.findViewById<MediaView>(R.id.ad_video)
                        ad.bindNativeAd(NativeAdViewBinder.Builder(nativeAdView)
                                .setCallToActionView(nativeAdView.findViewById(R.id.ad_call_to_action))
                                .setDomainView(nativeAdView.findViewById(R.id.ad_body))
                                .setFeedbackView(nativeAdView.findViewById<ImageView>(R.id.ad_icon))
                                .setIconView(nativeAdView.findViewById<ImageView>(R.id.ad_logo))
                                .setMediaView(mediaView)
                                .setPriceView(nativeAdView.findViewById(R.id.ad_advertiser))
                                .setRatingView(nativeAdView.findViewById<View>(R.id.ad_stars))
                                .setSponsoredView(nativeAdView.findViewById(R.id.tv_ads))
                                .setTitleView(nativeAdView.findViewById(R.id.ad_headline))
                                .setWarningView(nativeAdView.findViewById(R.id.tv_warning))
                                .build())
                        // A CTA color of -1 means none; any other value tints the call-to-action
                        // button and the ad label.
                        if (request.getColorCTA() != -1) {
                            val buttonField = nativeAdView.findViewById<View>(R.id.ad_call_to_action) as AppCompatButton?
                            buttonField?.backgroundTintList = ColorStateList.valueOf(request.getColorCTA())
                            nativeAdView.findViewById<TextView>(R.id.tv_ads)?.backgroundTintList = ColorStateList.valueOf(request.getColorCTA())
                        }
                        // A style of -1 means none; any other value is used as the background
                        // resource.
                        if (request.getStyle() != -1)
                            nativeAdView.setBackgroundResource(request.getStyle())
                        ad.setNativeAdEventListener(NativeAdClickListener(this))
                        bannerContainer.removeAllViews()
                        bannerContainer.addView(nativeAdView)
                        // Only Small and Medium hide the media view, 10 ms after it is attached;
                        // Big, Full and other types keep it.
                        if (request.getType() == NativeAdRequest.Type.Small || request.getType() == NativeAdRequest.Type.Medium) {
                            bannerContainer.postDelayed({ mediaView.visibility = View.GONE }, 10)
                        }
                    }
                } catch (e: NativeAdException) {
                    // A binding failure is reported through onLoadFailed and returns at once,
                    // skipping onAdShown, the follow-up load and scheduleOnView.
                    onLoadFailed(request)
                    return
                }
                // Reached only after a successful bind and attach.
                onAdShown(request)

                addBannerAd(request.context, bannerContainer)
                // The follow-up request is built from the context alone and never shows after
                // loading. The shown ad is dropped first, so load() requests a new ad.
                if (request.isAllowLoadNext) {
                    nativeAd = null
                    load(AdRequest(AdRequest.Builder(context)), false)
                    // frequencyListener learns whether a follow-up load was started: true after
                    // the load above, false otherwise.
                    frequencyListener?.onResult(null, true)
                } else frequencyListener?.onResult(null, false)

            } else {
                notifyShowError(adShowedListener, ErrorCode.SHOW_ERROR)
            }
        } else {
            // A ready ad with no container reports NO_VIEW_TO_ATTACH directly to the listener.
            adShowedListener?.onError(ErrorCode.NO_VIEW_TO_ATTACH)
        }
        // scheduleOnView runs for any container, even after the error branch that cleared it, but
        // not after a binding failure.
        if (bannerContainer != null) {
            scheduleOnView(bannerContainer, request)
        }
    }

    /**
     * Dropping the ad after the base release makes the next load() request a fresh one.
     */
    override fun release() {
        super.release()
        nativeAd = null
    }

    /**
     * The partner name is a fixed label passed through AdHelper.md5, not the label itself.
     */
    override fun getPartnerName(): String = AdHelper.md5("YandexNative")
}
