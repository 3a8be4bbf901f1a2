/*
 * Builds the view for a direct ad from AdContent and opens the ad's link when the view is tapped.
 * inflateAd inflates the full-ad layout, stores it in containerView and calls renderContent, which
 * chooses by content type. HTML goes to a WebView, and anything else shows a title, a logo and
 * either a video or a still image. VAST video goes through the IMA SDK, with the player view added
 * only after the ad has loaded, while other video formats go to VideoPlayerHolder.
 */
package ads.renderer

import ads.ima.outstream.AdContainerView
import ads.config.BitmapDownloadTask
import ads.mraid.VideoPlayerHolder
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import app.model.AdContent
import app.model.AdData
import com.google.ads.interactivemedia.v3.api.AdErrorEvent
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings
import io.weldero.mobile.ads.R

class AdRenderer(val adContent: AdContent) {
    /**
     * The data is read from adContent only on first use and is then kept for this renderer.
     */
    private val content: AdData by lazy { adContent.data }
    private val imaSdkFactory by lazy {
        ImaSdkFactory.getInstance()
    }
    var containerView: ViewGroup? = null

    var hideCallback: AdHideCallback? = null

    /**
     * Passing noVideo forces the image path even when the content carries video data.
     */
    fun inflateAd(context: Context, noVideo: Boolean = false) {

        val adContainerView =
            LayoutInflater.from(context).inflate(R.layout.weldero_direct_full_ad, null)
                .let { it as ViewGroup }
        val adBody: TextView = adContainerView.findViewById(R.id.ad_body)
        val adLogo: ImageView = adContainerView.findViewById(R.id.ad_logo)
        val adVideo: ViewGroup = adContainerView.findViewById(R.id.ad_video)

        // A tap anywhere on the layout opens the ad's URL.
        adContainerView.setOnClickListener { openInBrowser(context) }

        // containerView must be set before renderContent runs, because the HTML branch looks up
        // its WebView through this field.
        containerView = adContainerView
        renderContent(context, adBody, adLogo, adVideo, noVideo)
    }

    private fun renderContent(
        context: Context,
        adBody: TextView,
        adLogo: ImageView,
        adVideo: ViewGroup,
        noVideo: Boolean
    ) {
        // Matching ignores case, so "HTML" and "Html" both take the WebView branch.
        when (adContent.type.lowercase()) {
            "html" -> {
                val wv = containerView?.findViewById<WebView>(R.id.web)
                wv?.visibility = View.VISIBLE
                // The html value is passed to loadUrl, so it is loaded as an address; when it is
                // null the WebView stays empty.
                content.html?.let { html ->
                    wv?.loadUrl(html)
                }
            }
            else -> {
                adBody.text = content.title

                val logoUrl = content.logo
                BitmapDownloadTask(adLogo).execute(logoUrl)

                val videoData = content.video
                // Video is used only when the content has it and the caller did not pass noVideo;
                // otherwise an image fills adVideo.
                if (videoData != null && !noVideo) {
                    when (videoData.format.lowercase()) {
                        "vast" -> {
                            val vast = videoData.vastContent
                            val imaView = AdContainerView(context).apply {
                                layoutParams = ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT
                                )
                            }
                            val adVideoContainer = imaView.containerAd
                            // The static factory takes the inner containerAd view for the ad UI
                            // and imaView as the video player.
                            val adDisplayContainer = ImaSdkFactory.createAdDisplayContainer(
                                adVideoContainer,
                                imaView
                            )
                            val settings: ImaSdkSettings =
                                imaSdkFactory.createImaSdkSettings()
                            val adsLoader = imaSdkFactory.createAdsLoader(
                                context,
                                settings,
                                adDisplayContainer
                            )
                            // When the ads manager arrives, it is initialised with default
                            // rendering settings, and any ad error discards the current ad break.
                            adsLoader.addAdsLoadedListener { adsManagerLoadedEvent: AdsManagerLoadedEvent ->
                                val adsManager = adsManagerLoadedEvent.getAdsManager()
                                adsManager.init(ImaSdkFactory.getInstance().createAdsRenderingSettings())
                                // Attach event and error event listeners.
                                adsManager.addAdErrorListener { adErrorEvent: AdErrorEvent ->
                                    adsManager.discardAdBreak()
                                }
                                // imaView is added to the layout and playback starts only on
                                // LOADED, so nothing appears for a VAST response that never loads.
                                adsManager.addAdEventListener { adEvent: AdEvent ->
                                    if (adEvent.type == AdEvent.AdEventType.LOADED) {
                                        adVideo.addView(imaView)
                                        adsManager.start()
                                    }
                                }
                            }
                            val request = imaSdkFactory.createAdsRequest()
                            // The VAST content is either a tag URL or an inline response
                            if (URLUtil.isValidUrl(vast)) {
                                request.adTagUrl = vast
                            } else {
                                request.adsResponse = vast
                            }
                            adsLoader.requestAds(request)
                        }
                        else -> {
                            // Non-VAST formats, also matched without regard to case, play the
                            // plain URL through VideoPlayerHolder.
                            val videoHolder = VideoPlayerHolder(context, adVideo)
                            videoHolder.attachVideo(videoData.url)
                        }
                    }
                } else {
                    //no video to play, show content image
                    val img = content.image
                    val imageView = ImageView(context).apply {
                        layoutParams = ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                    }
                    adVideo.addView(imageView)
                    BitmapDownloadTask(imageView).execute(img)
                }
            }
        }
    }

    private fun openInBrowser(context: Context) {
        val url = content.url
        val browserIntent = Intent(Intent.ACTION_VIEW)
        browserIntent.data = Uri.parse(url)
        // FLAG_ACTIVITY_NEW_TASK lets the intent start from a context that is not an Activity,
        // such as the application context.
        browserIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // If no installed app can handle the view intent, a short toast is shown instead of
        // launching, which avoids ActivityNotFoundException.
        if (browserIntent.resolveActivity(context.packageManager) != null) {
            context.startActivity(browserIntent)
        } else {
            Toast.makeText(
                context,
                "No browser found to open the link.",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

}
