/*
 * Binds a NativeAd's asset list onto views passed in by the caller, and returns a Boolean that
 * says whether the required assets were present. render picks assets by kind and numeric type:
 * title, body (data 2), call-to-action label (data 1), icon (img 1) and button text (data 12). It
 * then plays either a video through the IMA SDK or shows a main image (img 3). Each view is filled
 * as soon as its asset is found, so a false result can leave some views already changed. The
 * button's click handler reports a metric through the controller and opens the ad link.
 */
package app.nativeads

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.net.Uri
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import ads.config.BitmapDownloadTask
import ads.ima.outstream.AdContainerView
import app.ads.config.AdEvent2
import com.google.ads.interactivemedia.v3.api.AdDisplayContainer
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.ads.interactivemedia.v3.api.AdsLoader
import com.google.ads.interactivemedia.v3.api.AdsRequest
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings
import io.weldero.mobile.ads.R
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.base.BannerAdRequest
import io.weldero.mobile.ads.base.NativeAdRequest

class NativeAdRenderer(private val adController: WeldeRoNativeAd, private val context: Context, private val nativeAd: NativeAd) {
    var viewGroup: ViewGroup? = null

    /**
     * Returns true only when the title, body, label and icon assets all exist and the icon
     * download call gives a non-null result. A missing title or icon leaves the result false,
     * while a missing body or label returns false at once. For example, assets with a title and
     * body but no data type 1 set both texts, then return false without touching the button.
     */
    fun render(layoutNative: RelativeLayout, title: TextView, body: TextView, iconNative: ImageView, btnDownload: TextView, adContainer: ViewGroup, adRequest: AdRequest): Boolean {
        var isSuccess = false

        nativeAd.assets.firstOrNull { it.title != null }?.title?.let { it ->

            title.text = it.text

            nativeAd.assets.firstOrNull { it.data?.type == 2 }?.data?.let {
                body.text = it.value
            } ?: run {
                return false
            }

            nativeAd.assets.firstOrNull { it.data?.type == 1 }?.data?.let {
                val label = TextView(context)
                label.text = it.value
                label.textSize = 8f

                val colorCTA = when (adRequest) {
                    is BannerAdRequest -> adRequest.colorCTA
                    is NativeAdRequest -> adRequest.colorCTA
                    else -> Color.WHITE
                }
                // White serves as the no-override value, so a white CTA keeps the label's default
                // tint; other request types also fall back to white.
                if (colorCTA != Color.WHITE)
                    label.backgroundTintList = ColorStateList.valueOf(colorCTA)

                val layoutParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                ).apply { addRule(RelativeLayout.ALIGN_PARENT_TOP); addRule(RelativeLayout.ALIGN_PARENT_END) }
                layoutNative.addView(label, layoutParams)
            } ?: run {
                return false
            }

            nativeAd.assets.firstOrNull { it.img?.type == 1 }?.img?.let {

                val bitmapDownloadTask = BitmapDownloadTask(iconNative)
                // The button, video and image setup below runs only when execute returns non-null;
                // the task itself fills the icon.
                bitmapDownloadTask.execute(it.url)?.let { _ ->
                    nativeAd.assets.firstOrNull { it.data?.type == 12 }?.data?.let {
                        btnDownload.text = it.value
                    } ?: run {
                        // Falls back to the app's own download string when the ad has no data type
                        // 12 text.
                        btnDownload.text = context.getString(R.string.download)
                    }

                    val link = nativeAd.link
                    btnDownload.setOnClickListener {
                        adController.reportMetrics(AdEvent2.Requests, null)
                        val webpage: Uri = Uri.parse(link.url)
                        val intent = Intent(Intent.ACTION_VIEW, webpage)
                        // Flags start at zero, so adding sets the new-task bit, which
                        // startActivity needs when context is not an Activity.
                        intent.flags += Intent.FLAG_ACTIVITY_NEW_TASK
                        // resolveActivity gives null when no app handles the link; a toast is then
                        // shown instead of calling startActivity.
                        if (intent.resolveActivity(context.packageManager) != null) {
                            context.startActivity(intent)
                        } else {
                            Toast.makeText(
                                context,
                                "No browser found to open the link.",
                                Toast.LENGTH_SHORT
                            ).show()
                        }

                    }

                    nativeAd.assets.firstOrNull { it.video != null }?.video?.let { video ->
                        val adMedia = AdContainerView(context)
                        adMedia.layoutParams = ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )

                        val adUiContainer: AdDisplayContainer = ImaSdkFactory.createAdDisplayContainer(
                            adMedia.containerAd,
                            adMedia
                        )

                        val settings: ImaSdkSettings = adController.imaFactory.value.createImaSdkSettings()
                        val loader: AdsLoader = adController.imaFactory.value.createAdsLoader(context, settings, adUiContainer)
                        // The IMA view joins adContainer only on the LOADED event, so the
                        // container stays empty while the ad loads or if it fails.
                        loader.addAdsLoadedListener {
                            it.adsManager.let { adsManager ->
                                adsManager.init(ImaSdkFactory.getInstance().createAdsRenderingSettings())
                                adsManager.addAdErrorListener {
                                    // On an ad error the current ad break is dropped and nothing
                                    // is shown.
                                    adsManager.discardAdBreak()
                                }
                                adsManager.addAdEventListener {
                                    if (it.type == AdEvent.AdEventType.LOADED) {
                                        adContainer.addView(adMedia)
                                        adsManager.start()
                                    }
                                }
                            }
                        }

                        val adsRequest: AdsRequest = adController.imaFactory.value.createAdsRequest()
                        // A vasttag that is a valid URL is fetched as an ad tag; any other value
                        // is passed as the VAST response itself.
                        if (URLUtil.isValidUrl(video.vasttag)) {
                            adsRequest.setAdTagUrl(video.vasttag)
                        } else
                            adsRequest.setAdsResponse(video.vasttag)
                        loader.requestAds(adsRequest)

                    } ?: run {
                        // With no video asset, the img type 3 image goes into a new ImageView that
                        // is attached before its download starts. With neither asset the container
                        // stays empty, yet render still succeeds.
                        nativeAd.assets.firstOrNull { it.img?.type == 3 }?.img?.let {
                            val bitmapDownloadTask = BitmapDownloadTask(
                                ImageView(context).apply {
                                    layoutParams = ViewGroup.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.MATCH_PARENT
                                    )
                                    adContainer.addView(this)
                                }
                            )
                            bitmapDownloadTask.execute(it.url)
                        }
                    }

                    // Set once the requests start, so success does not wait for the video or main
                    // image to load.
                    isSuccess = true

                }

            }

        }

        return isSuccess

    }

}
