/*
 * Shows Vungle native ads inside a caller-supplied container, choosing a layout from the request's
 * type: Medium, Big, Full, Custom, or a small layout for anything else. load first checks
 * frequency, then completes at once if an ad is already held. Otherwise it puts a shimmer
 * placeholder, or the binder's loading view for Custom, into the container and hands a
 * VungleNativeLoadListener to AdSdkInitializer.initNetwork. show needs loaded, frequency allowance
 * and a non-null nativeAd; it then inflates the chosen layout, fills the title, body and
 * call-to-action text and registers the clickable views with the NativeAd. After a show the held
 * ad can be dropped and a background load started, and release unregisters and drops it.
 */
package ad.vungle

import ads.mraid.AdHelper.getColorCTA
import ads.mraid.AdHelper.getStyle
import ads.mraid.AdHelper.getType

import ads.core.BannerAd
import ads.mraid.AdHelper
import ads.mraid.AdSdkInitializer
import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import app.model.AdNetwork
import com.vungle.ads.NativeAd
import com.vungle.ads.internal.ui.view.MediaView
import io.weldero.mobile.ads.R
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.base.NativeAdRequest
import io.weldero.mobile.ads.base.NativeAdRequest.Type
import io.weldero.mobile.ads.model.ErrorCode

/**
 * The six constructor values pass unchanged to BannerAd; loaded, adShowedListener,
 * frequencyListener and the frequency checks used below are not declared in this class.
 */
class VungleNativeAdapter(
    id: String, adCode: String, appKeyId: String,
    impressionLimit: Long, frequencyLimit: Long, freshnessHours: Long
) : BannerAd(
    id, adCode, appKeyId, impressionLimit, frequencyLimit, freshnessHours,
) {

    /**
     * The ad shared by load and show: load completes at once through onLoadCompleted while it is
     * non-null, and show renders it. Nothing in this class assigns a non-null value; it is cleared
     * after a show with isAllowLoadNext and in release.
     */
    var nativeAd: NativeAd? = null

    /**
     * Inflates layoutResId with no parent and binds the ad into the fixed ids ad_media,
     * ad_headline, ad_body, ad_call_to_action and ad_logo. The icon, media and CTA are registered
     * as clickable. If binding throws, for example because a layout lacks one of those ids and the
     * text assignment hits a null view, the exception is printed and swallowed. The view is still
     * attached and returned, possibly unfilled.
     */
    private fun inflateAdLayout(
        context: Context, parent: ViewGroup, nativeAd: NativeAd, layoutResId: Int
    ): FrameLayout {
        val view = LayoutInflater.from(context).inflate(layoutResId, null) as FrameLayout
        // The container is cleared before the new view is added, so the ad replaces the shimmer or
        // an earlier ad instead of stacking on it.
        parent.removeAllViews()
        try {
            val adMedia = view.findViewById<MediaView>(R.id.ad_media)
            val adHeadline = view.findViewById<TextView>(R.id.ad_headline)
            val adBody = view.findViewById<TextView>(R.id.ad_body)
            val callToActionButton = view.findViewById<AppCompatButton>(R.id.ad_call_to_action)
            val icon = view.findViewById<ImageView>(R.id.ad_logo)
            // Set the content of the native ad view
            adHeadline.text = nativeAd.adTitle
            adBody.text = nativeAd.adBodyText
            callToActionButton.text = nativeAd.adCallToActionText
            nativeAd.registerViewForInteraction(
                view, adMedia, icon, mutableListOf(icon, adMedia, callToActionButton)
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Runs even after a failed bind, so the caller always gets back an attached view to style.
        parent.addView(view)
        return view
    }

    /**
     * Renders the held ad into request.view. On failure the error code depends only on the
     * frequency check. For example, if frequency is allowed but loaded is false or nativeAd is
     * null, the result is SHOW_ERROR; if frequency is not allowed, it is REJECT_BY_FREQUENCY. A
     * null container sends NO_VIEW_TO_ATTACH straight to the listener, not through
     * notifyShowError.
     */
    override fun show(request: AdRequest) {
        // Stored before any check, so every error and success path below reports to this request's
        // listener.
        adShowedListener = request.adShowedListener
        val container = request.view
        val context = request.context
        if (!loaded || !isFrequencyAllowed() || nativeAd == null) {
            // Emptying the container on failure keeps a shimmer placed by load from staying on
            // screen.
            container?.removeAllViews()
            val errorCode =
                if (isFrequencyAllowed()) ErrorCode.SHOW_ERROR else ErrorCode.REJECT_BY_FREQUENCY
            notifyShowError(adShowedListener, errorCode)
        } else {
            if (container != null) {
                // nativeAd is a mutable property, so it is read again through ?.let. If it is null
                // by then, the elvis below reports SHOW_ERROR.
                nativeAd?.let { nativeAd ->
                    val nativeAdView = when (request.getType()) {
                        Type.Medium -> inflateAdLayout(
                            context,
                            container,
                            nativeAd,
                            R.layout.weldero_vungle_native_medium
                        )

                        Type.Big -> inflateAdLayout(
                            context, container, nativeAd, R.layout.weldero_vungle_native_big
                        )

                        Type.Full -> inflateAdLayout(
                            context, container, nativeAd, R.layout.weldero_vungle_native_full
                        )

                        // Custom needs a NativeAdRequest that carries a nativeAdViewBinder. A
                        // plain AdRequest or a missing binder falls back to the small layout.
                        Type.Custom -> {
                            val binder = (request as? NativeAdRequest)?.nativeAdViewBinder
                            if (binder != null) {
                                // The binder layout is inflated attached to a new FrameLayout
                                // root, so its top view gets layout params from that root.
                                val rootView = FrameLayout(context)
                                LayoutInflater.from(context)
                                    .inflate(binder.layoutId, rootView, true)

                                // Retrieve custom views defined in the binder
                                val mediaContainer =
                                    rootView.findViewById<ViewGroup>(binder.mediaContentViewGroupId)
                                val headlineView =
                                    rootView.findViewById<TextView>(binder.titleTextViewId)
                                val bodyView =
                                    rootView.findViewById<TextView>(binder.bodyTextViewId)
                                val ctaView = rootView.findViewById<AppCompatButton>(
                                    binder.callToActionButtonId
                                )
                                val iconView =
                                    rootView.findViewById<ImageView>(binder.iconImageViewId)

                                // Populate views
                                headlineView.text = nativeAd.adTitle
                                bodyView.text = nativeAd.adBodyText
                                ctaView.text = nativeAd.adCallToActionText

                                // Populate Media as View and Add to dynamic container
                                if (mediaContainer != null) {
                                    // A fresh MediaView fills the binder's media container, which
                                    // is emptied first. Registration happens only inside this
                                    // branch, so without a media container the text shows but no
                                    // view is registered for interaction.
                                    mediaContainer.removeAllViews()
                                    val mediaView = MediaView(context)
                                    mediaView.layoutParams = ViewGroup.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.MATCH_PARENT
                                    )
                                    mediaContainer.addView(mediaView)

                                    // Register clickable views
                                    nativeAd.registerViewForInteraction(
                                        rootView,
                                        mediaView,
                                        iconView,
                                        mutableListOf(iconView, mediaView, ctaView)
                                    )
                                }
                                // Custom does not go through inflateAdLayout, so it swaps the
                                // container contents itself.
                                container.removeAllViews()
                                container.addView(rootView)
                                rootView
                            } else {
                                inflateAdLayout(
                                    context,
                                    container,
                                    nativeAd,
                                    R.layout.weldero_vungle_native_small
                                )
                            }
                        }

                        else -> inflateAdLayout(
                            context, container, nativeAd, R.layout.weldero_vungle_native_small
                        )
                    }
                    // Custom layouts are never styled here. For the other types, -1 means no
                    // override. For example, a getColorCTA() of -1 leaves the defaults, while any
                    // other value tints ad_call_to_action and tv_ads. The lookups use ?., so
                    // layouts without those ids are skipped.
                    if (request.getType() != Type.Custom) {
                        // custom color cta and ads background
                        if (request.getColorCTA() != -1) {
                            nativeAdView.findViewById<Button>(R.id.ad_call_to_action)
                                ?.backgroundTintList =
                                ColorStateList.valueOf(request.getColorCTA())
                            nativeAdView.findViewById<TextView>(R.id.tv_ads)?.backgroundTintList =
                                ColorStateList.valueOf(request.getColorCTA())
                        }
                        if (request.getStyle() != -1) {
                            nativeAdView.setBackgroundResource(
                                request.getStyle()
                            )
                        }
                    }
                    // onAdShown and addBannerAd run only on this success path; frequencyListener
                    // then gets true or false to match isAllowLoadNext.
                    onAdShown(request)
                    addBannerAd(request.context, container)
                    // When isAllowLoadNext is set, a fresh request is loaded in the background
                    // with isShowOnLoad false, so it is not shown on arrival. The shown ad is
                    // dropped first, so that load fetches a new one.
                    if (request.isAllowLoadNext) {
                        this.nativeAd = null
                        // The new request is built from the context alone; it does not take the
                        // current request's type, view or listeners.
                        load(AdRequest(AdRequest.Builder(context)), false)
                        frequencyListener?.onResult(null, true)
                    } else {
                        frequencyListener?.onResult(null, false)
                    }
                    // The block ends in Unit, so a missing frequencyListener is no show error.
                    Unit
                } ?: notifyShowError(adShowedListener, ErrorCode.SHOW_ERROR)
            } else {
                adShowedListener?.onError(ErrorCode.NO_VIEW_TO_ATTACH)
            }
        }
        // Runs after every branch that had a container, error branches included.
        container?.let { scheduleOnView(it, request) }
    }

    /**
     * Frequency rejection goes to handleRejected before the view is touched. A held nativeAd ends
     * the call through onLoadCompleted with no placeholder and no SDK call. For Custom, only a
     * non-null binder.loadingView replaces the container's contents; otherwise the container is
     * left as it is.
     */
    override fun load(request: AdRequest, isShowOnLoad: Boolean) {
        if (!isFrequencyAllowed()) return handleRejected(request, true)
        val container = request.view
        val context = request.context
        if (nativeAd != null) return onLoadCompleted(isShowOnLoad, request, false)
        if (container != null) {
            when (request.getType()) {
                Type.Medium -> inflateBanner(
                    context,
                    container,
                    R.layout.weldero_shimmer_native_medium,
                    request.getColorCTA(), request.getStyle()
                )

                Type.Big -> inflateBanner(
                    context,
                    container,
                    R.layout.weldero_shimmer_native_big,
                    request.getColorCTA(), request.getStyle()
                )

                Type.Full -> inflateBanner(
                    context,
                    container,
                    R.layout.weldero_shimmer_native_full,
                    request.getColorCTA(),
                    request.getStyle()
                )

                Type.Custom -> {
                    // inflate custom loading view
                    (request as? NativeAdRequest)?.nativeAdViewBinder?.let { binder ->
                        binder.loadingView?.let {
                            // Clearing first means a repeated load into the same container shows a
                            // single loading view.
                            container.removeAllViews()
                            container.addView(it)
                        }
                    }
                }

                else -> inflateBanner(
                    context,
                    container,
                    R.layout.weldero_shimmer_native_small,
                    request.getColorCTA(),
                    request.getStyle()
                )
            }
        }
        // Runs whether or not a container was given, so a load without a view still requests an
        // ad.
        AdSdkInitializer.initNetwork(
            context, AdNetwork.VUNGLE, appKeyId,
            VungleNativeLoadListener(this, context, request, isShowOnLoad)
        )
    }

    /**
     * super.release runs first. Dropping the ad afterwards makes the next load fetch a new one
     * instead of completing at once from this one.
     */
    override fun release() {
        super.release()
        nativeAd?.unregisterView()
        nativeAd = null
    }

    override fun getPartnerName(): String = AdHelper.md5("VungleNative")

}
