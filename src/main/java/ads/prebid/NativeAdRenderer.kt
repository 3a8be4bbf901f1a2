/*
 * Turns one loaded native ad into a view tree. renderAd picks a layout from the request, finds the
 * headline, body, logo, call-to-action, media and attribution views, records the root in
 * adContainer, and hands them to bindAdViews. bindAdViews then fills them from whichever ad object
 * nativeAd holds, a Prebid creative or a Google native ad. nativeAd must be assigned before
 * renderAd runs. Each render overwrites adContainer, so the renderer holds one ad view at a time.
 */
package ads.prebid

import ads.mraid.AdHelper.getType

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import ads.config.BitmapDownloadTask
import ads.mraid.AdHelper
import io.weldero.mobile.ads.R
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.base.BannerAdRequest
import io.weldero.mobile.ads.base.NativeAdRequest
import org.prebid.mobile.PrebidNativeAd

/**
 * Assembles whatever native view we ended up with (PBS creative or GMS ad) into the right-sized
 * template.
 */
internal class NativeAdRenderer(
    private val host: PrebidNativeProvider,
    private val context: Context,
) {
    /** Either a [PrebidNativeAd] or a Google [NativeAd]. */
    lateinit var nativeAd: Any

    /**
     * Root of the last rendered view, and null until renderAd runs. bindAdViews reads it to
     * register Prebid clicks and to attach a Google ad, so renderAd sets it before calling
     * bindAdViews.
     */
    var adContainer: ViewGroup? = null

    /**
     * Throws if nativeAd is unassigned, since it is lateinit. Also throws if a needed view ID is
     * missing from the chosen layout, because every view found is forced non-null.
     */
    fun renderAd(adRequest: AdRequest) {
        // The custom path needs both the Custom type and a binder layout. A Custom request whose
        // binder or layoutId is null falls through to the else branch and gets the small template.
        if (adRequest.getType() == NativeAdRequest.Type.Custom &&
            (adRequest as NativeAdRequest).nativeAdViewBinder?.layoutId != null
        ) {
            val customContainerView =
                LayoutInflater.from(context).inflate(R.layout.weldero_ortb_native_custom, null) as FrameLayout
            val viewBinder = (adRequest as NativeAdRequest).nativeAdViewBinder!!
            // attachToRoot is true, so the binder layout becomes a child of the FrameLayout, and
            // the IDs below are searched inside it.
            LayoutInflater.from(context).inflate(
                viewBinder.layoutId,
                customContainerView,
                true,
            )
            // Container for the sponsored attribution label, pinned to the top end corner
            val relativeLayout = RelativeLayout(context)
            val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END)
            relativeLayout.layoutParams = layoutParams
            // It is added after the binder layout, so the label container is drawn on top of it
            // inside the FrameLayout.
            customContainerView.addView(relativeLayout)
            // These views are found by the binder's IDs. If any is missing, the !! below throws
            // NullPointerException.
            val headlineView: TextView? = customContainerView.findViewById(viewBinder.titleTextViewId)
            val bodyView: TextView? = customContainerView.findViewById(viewBinder.bodyTextViewId)
            val logoView: ImageView? = customContainerView.findViewById(viewBinder.iconImageViewId)
            val callToActionView: TextView? = customContainerView.findViewById(viewBinder.callToActionButtonId)
            val videoGroup: ViewGroup? = customContainerView.findViewById(viewBinder.mediaContentViewGroupId)
            adContainer = customContainerView

            bindAdViews(relativeLayout, headlineView!!, bodyView!!, logoView!!, callToActionView!!, videoGroup!!, adRequest)
        } else {
            // Example: Medium maps to the medium template and Big to the big one. Any other type,
            // including Custom without a layout, gets the small one.
            val layoutId = when (adRequest.getType()) {
                NativeAdRequest.Type.Medium -> R.layout.weldero_ortb_native_medium
                NativeAdRequest.Type.Big -> R.layout.weldero_ortb_native_big
                else -> R.layout.weldero_ortb_native_small
            }

            val view = LayoutInflater.from(context).inflate(layoutId, null)
            val relativeLayout = view.findViewById<RelativeLayout>(R.id.ad_icon)
            val headlineView = view.findViewById<TextView>(R.id.ad_headline)
            val bodyView = view.findViewById<TextView>(R.id.ad_body)
            val logoView = view.findViewById<ImageView>(R.id.ad_logo)
            val callToActionView = view.findViewById<TextView>(R.id.ad_call_to_action)
            val videoGroup = view.findViewById<ViewGroup>(R.id.ad_video)
            // Assumes the template root is a ViewGroup; otherwise the cast throws
            // ClassCastException.
            adContainer = view as ViewGroup
            bindAdViews(relativeLayout!!, headlineView!!, bodyView!!, logoView!!, callToActionView!!, videoGroup!!, adRequest)
        }
    }

    /**
     * Branches on the runtime class of nativeAd. Anything that is not a PrebidNativeAd is cast to
     * NativeAd, so any other type throws ClassCastException.
     */
    private fun bindAdViews(
        relativeLayout: RelativeLayout,
        headlineView: TextView,
        bodyView: TextView,
        logoView: ImageView,
        callToActionView: TextView,
        videoGroup: ViewGroup,
        adRequest: AdRequest,
    ) {
        when (nativeAd) {
            is PrebidNativeAd -> {
                val prebidNativeAd = nativeAd as PrebidNativeAd
                headlineView.text = prebidNativeAd.title
                bodyView.text = prebidNativeAd.description
                val textView = TextView(context)
                textView.text = prebidNativeAd.sponsoredBy
                textView.textSize = 8f
                // -1 marks no tint, and only banner and native requests supply colorCTA. For
                // example, a colorCTA of 0xFF2196F3 tints the attribution label's background,
                // while -1 or any other request type leaves it untinted.
                var tint = -1
                if (adRequest is BannerAdRequest) {
                    tint = adRequest.colorCTA
                } else if (adRequest is NativeAdRequest) {
                    tint = adRequest.colorCTA
                }
                if (tint != -1) {
                    textView.backgroundTintList = ColorStateList.valueOf(tint)
                }
                val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END)
                relativeLayout.addView(textView, layoutParams)

                // The icon and main image are passed by URL to BitmapDownloadTask, which is given
                // the target view to fill.
                val logoBitmapTask = BitmapDownloadTask(logoView)
                logoBitmapTask.execute(prebidNativeAd.iconUrl)
                callToActionView.text = prebidNativeAd.callToAction
                // The media group gets a full-size ImageView, so this branch shows a still image
                // and never adds a video view.
                val bannerImage = ImageView(context)
                bannerImage.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                videoGroup.addView(bannerImage)
                val bigImageBitmapTask = BitmapDownloadTask(bannerImage)
                bigImageBitmapTask.execute(prebidNativeAd.imageUrl)
                // Registers the five asset views with the Prebid ad and routes its events to a
                // PrebidNativeEventListener for host. This is skipped only when adContainer is
                // null, and renderAd always sets it before calling here.
                adContainer?.let { container ->
                    prebidNativeAd.registerView(
                        container,
                        listOf(
                            logoView,
                            callToActionView,
                            headlineView,
                            bodyView,
                            videoGroup,
                        ),
                        PrebidNativeEventListener(host),
                    )
                }
            }

            else -> {
                val admobNativeAd = nativeAd as NativeAd
                // The call-to-action view and its text are bound only when the root is a
                // NativeAdView. Otherwise that view keeps whatever text its layout gives it.
                if (adContainer is NativeAdView) {
                    (adContainer as NativeAdView).callToActionView = callToActionView
                    callToActionView.text = admobNativeAd.callToAction
                }
                headlineView.text = admobNativeAd.headline
                bodyView.text = admobNativeAd.body

                val textView = TextView(context)
                textView.text = admobNativeAd.advertiser
                textView.textSize = 8f
                var tint = -1
                if (adRequest is BannerAdRequest) {
                    tint = adRequest.colorCTA
                } else if (adRequest is NativeAdRequest) {
                    tint = adRequest.colorCTA
                }
                if (tint != -1) {
                    textView.backgroundTintList = ColorStateList.valueOf(tint)
                }
                val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END)
                relativeLayout.addView(textView, layoutParams)
                // Without an icon, the logo view stays as inflated.
                val icon = admobNativeAd.icon
                if (icon != null) {
                    logoView.setImageDrawable(icon.drawable)
                }
                val mediaContent = admobNativeAd.mediaContent
                // Video goes into a MediaView. Without video content, a center-cropped ImageView
                // shows mainImage when one exists. Once all assets are bound, setNativeAd attaches
                // the Google ad to the root, but only if the root is a NativeAdView.
                if (mediaContent != null && mediaContent.hasVideoContent()) {
                    val mediaView = MediaView(context)
                    mediaView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    videoGroup.addView(mediaView)
                    mediaView.setMediaContent(admobNativeAd.mediaContent)
                } else {
                    val bigAdImage = ImageView(context)
                    bigAdImage.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    bigAdImage.scaleType = ImageView.ScaleType.CENTER_CROP
                    videoGroup.addView(bigAdImage)
                    val bigImage = admobNativeAd.mediaContent?.mainImage
                    if (bigImage != null) {
                        bigAdImage.setImageDrawable(bigImage)
                    }
                }
                (adContainer as? NativeAdView)?.setNativeAd(admobNativeAd)
            }
        }
    }
}
