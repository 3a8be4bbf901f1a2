/*
 * Builds the big native ad layout and fills it from the ad object stored in nativeAd, either a
 * Prebid native ad or a Google Mobile Ads NativeAd. bindView inflates a fresh layout on each call,
 * looks up the headline, body, icon area, logo, call-to-action and media slot, then takes one of
 * two branches by the runtime type of nativeAd. Both branches add a small advertiser label pinned
 * to the top end of the icon area and tint it from the request's call-to-action color. The
 * inflated root is kept in container; Prebid ads register it for impression and click tracking
 * through the listener, and Google ads bind to it when the root is a NativeAdView.
 */
package ads.prebid

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import io.weldero.mobile.ads.R
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.base.BannerAdRequest
import io.weldero.mobile.ads.base.NativeAdRequest
import ads.config.BitmapDownloadTask
import org.prebid.mobile.PrebidNativeAd

class NativeAdViewBuilder(
    val listener: PrebidNativeFullScreenAd,
    val context: Context
) {
    /**
     * Must hold a PrebidNativeAd or a NativeAd before bindView runs; being lateinit, reading it
     * unassigned throws, and any other type fails the NativeAd cast in the second branch.
     */
    lateinit var nativeAd: Any
    /**
     * Set by bindView to the inflated root; null until the first bind and replaced on every later
     * call.
     */
    var container: ViewGroup? = null
    fun bindView(request: AdRequest) {
        // Inflated with no parent, so the root's layout params from the XML are not applied here.
        var bigView =
            LayoutInflater.from(context).inflate(R.layout.weldero_ortb_native_big, null, false)

        var adIcon = bigView.findViewById<RelativeLayout>(R.id.ad_icon)

        var adHeadline = bigView.findViewById<TextView>(R.id.ad_headline)

        var adBody = bigView.findViewById<TextView>(R.id.ad_body)

        var adLogo = bigView.findViewById<ImageView>(R.id.ad_logo)

        var adCallToAction = bigView.findViewById<TextView>(R.id.ad_call_to_action)

        val mediaView = bigView.findViewById<ViewGroup>(R.id.ad_video)

        container = bigView as ViewGroup
        // nativeAd is a mutable property, so Kotlin cannot smart-cast it and each use below casts
        // again.
        if (nativeAd is PrebidNativeAd) {
            adHeadline.setText((nativeAd as PrebidNativeAd).title)
            adBody.setText((nativeAd as PrebidNativeAd).description)

            var adsTextView = TextView(context)
            adsTextView.setText((nativeAd as PrebidNativeAd).sponsoredBy)
            adsTextView.setTextSize(8f);
            // A -1 color means no override, and request types other than banner and native always
            // give -1; e.g. a NativeAdRequest with colorCTA -1 leaves the label untinted.
            val textOverride = when (request) {
                is BannerAdRequest -> {
                    request.colorCTA
                }

                is NativeAdRequest -> {
                    request.colorCTA
                }

                else -> -1
            }
            if (textOverride != -1) {
                adsTextView.backgroundTintList =
                    ColorStateList.valueOf(textOverride)
            }
            // Pins the label to the top end corner of the icon area, which is why adIcon is looked
            // up as a RelativeLayout.
            val params = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            params.addRule(RelativeLayout.ALIGN_PARENT_END)
            adIcon.addView(adsTextView, params)

            // The Prebid ad carries only URLs for its icon and main image, so each URL is handed
            // to a BitmapDownloadTask together with its target view.
            val iconTask: BitmapDownloadTask = BitmapDownloadTask(adLogo)
            iconTask.execute((nativeAd as PrebidNativeAd).iconUrl)
            adCallToAction.setText((nativeAd as PrebidNativeAd).callToAction)


            // The image fills the media slot; the slot itself, not this child, is the view
            // registered for tracking below.
            var image = ImageView(context)
            image.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            mediaView.addView(image)
            var imageTask: BitmapDownloadTask = BitmapDownloadTask(image)
            imageTask.execute((nativeAd as PrebidNativeAd).imageUrl)

            // Register the view to make impression and click events trackable.
            container?.let {
                (nativeAd as PrebidNativeAd)?.registerView(
                    it!!, listOf(
                        adLogo,
                        adCallToAction,
                        adHeadline,
                        adBody,
                        mediaView
                    ), PrebidNativeEventAdapter(listener)
                )

            }

        } else {
            // Throws ClassCastException when nativeAd is neither a PrebidNativeAd nor a NativeAd.
            nativeAd as NativeAd
            (container as? NativeAdView)?.let {
                // callToActionView is wired only when the inflated root is a NativeAdView; the
                // call-to-action text is set again below in either case.
                it.callToActionView = adCallToAction
                adCallToAction.setText((nativeAd as NativeAd).callToAction)
            }

            adHeadline.setText((nativeAd as NativeAd).headline)

            adBody.setText((nativeAd as NativeAd).body)

            var adsTextView = TextView(context)
            adsTextView.setText((nativeAd as NativeAd).advertiser)
            adsTextView.setTextSize(8f);
            var textOverride = when (request) {
                is BannerAdRequest -> {
                    request.colorCTA
                }

                is NativeAdRequest -> {
                    request.colorCTA
                }

                else -> -1
            }
            if (textOverride != -1) {
                adsTextView.backgroundTintList =
                    ColorStateList.valueOf(textOverride)
            }
            val params = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            params.addRule(RelativeLayout.ALIGN_PARENT_END)
            adIcon.addView(adsTextView, params)

            // icon is nullable on NativeAd; without one the logo keeps whatever the layout gives
            // it.
            val icon = (nativeAd as NativeAd).icon
            if (icon != null) {
                adLogo.setImageDrawable(icon.drawable)
            }

            adCallToAction.setText((nativeAd as NativeAd).callToAction)

            val mediaContent = (nativeAd as NativeAd).mediaContent

            // Video goes into a MediaView given the ad's mediaContent; anything else, including
            // null mediaContent, gets a center-cropped ImageView showing the main image when there
            // is one, and the root is then bound to the ad if it is a NativeAdView.
            if (mediaContent != null && mediaContent.hasVideoContent()) {
                val videoView = MediaView(context)
                videoView.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                mediaView.addView(videoView)
                videoView.mediaContent = (nativeAd as NativeAd).mediaContent

            } else {
                val imageView = ImageView(context)
                imageView.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                mediaView.addView(imageView)

                var mainImage = (nativeAd as NativeAd).mediaContent?.mainImage

                if ((nativeAd as NativeAd).mediaContent != null && mainImage != null) {
                    imageView.setImageDrawable(
                        mainImage
                    )
                }
            }

            (container as? NativeAdView)?.setNativeAd((nativeAd as NativeAd))
        }
    }
}
