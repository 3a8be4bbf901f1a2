/*
 * Fills a native ad's views from AdData, choosing the layout by the configured ad type and the
 * request's type. An "html" config loads a URL into the WebView and skips everything else.
 * Otherwise the logo, title, body, icon and call-to-action are set, and tapping the call-to-action
 * opens the click URL through a view intent. Request types other than Small and Medium also get
 * media in mediaContainer: a VAST video played through IMA, any other video through
 * VideoPlayerHolder, or a full-size image when there is no video. The IMA callbacks live in the
 * companion object and receive the views they need as parameters.
 */
package ads.renderer

import ads.mraid.AdHelper.getType

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.google.ads.interactivemedia.v3.api.AdDisplayContainer
import com.google.ads.interactivemedia.v3.api.AdErrorEvent
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.ads.interactivemedia.v3.api.AdsLoader
import com.google.ads.interactivemedia.v3.api.AdsManager
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent
import com.google.ads.interactivemedia.v3.api.AdsRequest
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory
import ads.config.BitmapDownloadTask
import ads.ima.outstream.AdContainerView
import ads.mraid.VideoPlayerHolder
import app.model.AdData
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.base.NativeAdRequest
import java.util.Locale

class NativeAdBinder(
    val controller: NativeAdController,
    val context: Context,
    val adData: AdData
) {
    var container: ViewGroup? = null

    fun bind(
        mediaView: View?, title: TextView, subtitle: TextView,
        icon: ImageView, cta: TextView, mediaContainer: ViewGroup,
        customHtmlContainer: WebView, request: AdRequest
    ) {
        // The type is lowercased, so "HTML" also matches; a null config or type gives null and
        // falls to the native branch.
        val type = controller.adConfig?.type?.lowercase()

        if (type == "html") {
            customHtmlContainer.visibility = View.VISIBLE
            // The html field is passed to loadUrl as a URL; when it is null the WebView is shown
            // but nothing is loaded.
            val url = controller.adConfig?.data?.html
            url?.let { customHtmlContainer.loadUrl(it) }
        } else {
            // For Custom requests, mediaView must be a ViewGroup and gets a new 12 by 12 pixel
            // ImageView for the logo; for other requests it must itself be an ImageView. A null or
            // other kind of view makes the cast throw.
            if (request.getType() == NativeAdRequest.Type.Custom) {
                val img = ImageView(context)
                img.layoutParams = ViewGroup.LayoutParams(12, 12)
                (mediaView as ViewGroup).addView(img)
                BitmapDownloadTask(img).execute(adData.logo)
            } else {
                BitmapDownloadTask(mediaView as ImageView).execute(adData.logo)
            }

            title.text = adData.title
            subtitle.text = adData.body
            BitmapDownloadTask(icon).execute(adData.icon)
            cta.text = adData.cta

            // The URL is read once here, so the listener opens the value AdData held at bind time.
            val clickUrl = adData.url
            cta.setOnClickListener {
                openLink(clickUrl)
            }

            // Media is only added for sizes other than small and medium
            if (
                request.getType() != NativeAdRequest.Type.Small &&
                request.getType() != NativeAdRequest.Type.Medium ) {

                // A video takes priority over the image; the image is shown only when video is
                // null.
                adData.video?.let { video ->
                    if (video.format.lowercase() == "vast") {
                        val videoUrl = video.vastContent
                        val videoHolder = AdContainerView(context)
                        videoHolder.layoutParams =
                            ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                            )

                        // Create an AdDisplayContainer.
                        val adDisplayContainer: AdDisplayContainer =
                            ImaSdkFactory.createAdDisplayContainer(videoHolder.containerAd, videoHolder)
                        val sdkSettings = controller.imaSdkFactory.value.createImaSdkSettings()
                        val adsLoader: AdsLoader = controller.imaSdkFactory.value.createAdsLoader(context, sdkSettings, adDisplayContainer)

                        // The listener is registered before requestAds so the loaded event is not
                        // missed; it passes the holder and container on to the manager setup.
                        adsLoader.addAdsLoadedListener { event: AdsManagerLoadedEvent ->
                            onAdsManagerLoaded(videoHolder, mediaContainer, event)
                        }

                        val request: AdsRequest = controller.imaSdkFactory.value.createAdsRequest()

                        // A valid URL is used as the ad tag URL, anything else as an inline ads response.
                        if (URLUtil.isValidUrl(videoUrl)) {
                            request.adTagUrl = videoUrl
                        } else {
                            request.adsResponse = videoUrl
                        }
                        adsLoader.requestAds(request)
                    } else {
                        // Video formats other than "vast" (compared case-insensitively) are played
                        // directly from video.url.
                        val videoAd = VideoPlayerHolder(context, mediaContainer)
                        videoAd.attachVideo(video.url)
                    }
                } ?: run {
                    // The image fills mediaContainer and is downloaded into it asynchronously
                    // after being added.
                    val image = adData.image
                    val imgView = ImageView(context)
                    imgView.layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    mediaContainer.addView(imgView)
                    BitmapDownloadTask(imgView).execute(image)
                }
            }
        }
    }

    private fun openLink(url: String) {
        val browserIntent = Intent(Intent.ACTION_VIEW)
        browserIntent.data = Uri.parse(url)
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an Activity, such as
        // an application context.
        browserIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

        // Verify if there's an app that can handle this intent
        if (browserIntent.resolveActivity(context.packageManager) != null) {
            context.startActivity(browserIntent)
        } else {
            Toast.makeText(context, "No browser found to open the link.", Toast.LENGTH_SHORT).show()
        }
    }
    companion object {

        // Event listeners
        // IMA SDK Events
        private fun onAdsManagerLoaded(adContainerView: AdContainerView, adViewContainer: ViewGroup, adsManagerLoadedEvent: AdsManagerLoadedEvent) {
            val adsManager = adsManagerLoadedEvent.adsManager
            // The manager is initialised with default rendering settings from the shared
            // ImaSdkFactory instance, not the controller's factory.
            adsManager.init(ImaSdkFactory.getInstance().createAdsRenderingSettings())
            adsManager.addAdErrorListener { adErrorEvent: AdErrorEvent ->
                onAdError(adsManager, adErrorEvent)
            }
            adsManager.addAdEventListener { adEvent: AdEvent ->
                onAdEvent(adContainerView, adViewContainer, adsManager, adEvent)
            }
        }

        private fun onAdError(adsManager: AdsManager, adErrorEvent: AdErrorEvent) {
            // On any ad error the break is discarded; since the player view is only added on
            // LOADED, a failed ad leaves mediaContainer without the IMA view.
            adsManager.discardAdBreak()
        }

        private fun onAdEvent(adContainerView: AdContainerView, adViewContainer: ViewGroup, adsManager: AdsManager, adEvent: AdEvent) {
            when (adEvent.type) {
                AdEvent.AdEventType.LOADED -> {
                    // The IMA view joins the media container only once the ad has loaded, and
                    // playback starts right after; all other event types are ignored.
                    adViewContainer.addView(adContainerView)
                    adsManager.start()
                }
                else -> {}
            }
        }
    }
}
