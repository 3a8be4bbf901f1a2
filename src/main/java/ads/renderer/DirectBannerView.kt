/*
 * Builds the view for a DirectAdBanner from one AdData. bindView picks a layout from the request's
 * size and makes the whole container open adData.url. It then fills the container either by
 * loading the config's html into a WebView or by setting the title and downloading the icon, media
 * and logo images. bindTitle runs later, once the container is attached, and writes the body text;
 * for test ads the body is a format template. container stays null until bindView runs.
 */
package ads.renderer

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import ads.config.BitmapDownloadTask
import app.model.AdData
import io.weldero.mobile.ads.R
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.base.BannerAdRequest
import io.weldero.mobile.ads.base.NativeAdRequest

class DirectBannerView(
    val owner: DirectAdBanner,
    val context: Context,
    val adData: AdData
) {
    /**
     * This is the root of the inflated layout, read by DirectAdBanner.show and release.
     */
    var container: ViewGroup? = null

    fun bindView(request: AdRequest) {
        // Native sizes map onto banner tags. A null banner tag, an unmatched native size or any
        // other request type falls back to Small.
        val adTag = when (request) {
            is BannerAdRequest -> request.tag ?: BannerAdRequest.AdTag.Small
            is NativeAdRequest -> when (request.sizeType) {
                NativeAdRequest.Type.Medium -> BannerAdRequest.AdTag.Medium
                NativeAdRequest.Type.Big -> BannerAdRequest.AdTag.Big
                NativeAdRequest.Type.Full -> BannerAdRequest.AdTag.Full
                else -> BannerAdRequest.AdTag.Small
            }
            else -> BannerAdRequest.AdTag.Small
        }
        
        // Big and Full share one layout.
        val layoutId = when (adTag) {
            BannerAdRequest.AdTag.Small -> R.layout.weldero_direct_banner_small
            BannerAdRequest.AdTag.Medium -> R.layout.weldero_direct_banner_medium
            else -> R.layout.weldero_direct_banner_big
        }
        // The layout is inflated with no parent, so show can later add the container to its own
        // root.
        val view = LayoutInflater.from(context).inflate(layoutId, null)

        val adBody = view.findViewById<TextView>(R.id.ad_body)
        val logo = view.findViewById<ImageView>(R.id.ad_logo)
        val media = view.findViewById<ImageView>(R.id.ad_media)
        val icon = view.findViewById<ImageView>(R.id.ad_icon)
        val viewGroup = view as ViewGroup
        this.container = viewGroup

        viewGroup.setOnClickListener {
            val url = adData.url
            val intent = Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse(url)
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            // If no activity can handle the link, a short toast is shown instead of starting one.
            if (intent.resolveActivity(context.packageManager) != null) {
                context.startActivity(intent)
            } else {
                Toast.makeText(context, "No browser found to open the link.", Toast.LENGTH_SHORT).show()
            }
        }
        
        // The type comparison ignores case. In this branch the title and images are never set.
        if (owner.config?.type?.lowercase() == "html") {
            val web = container?.findViewById<WebView>(R.id.web)
            web?.visibility = View.VISIBLE
            val html = owner.config?.data?.html
            // The html value is passed to loadUrl, and only when both it and the WebView exist.
            html?.takeIf { web != null }?.let { web!!.loadUrl(it) }
        } else {
            adBody.text = adData.title
            // Each image gets its own download task aimed at its own ImageView.
            val iconTask = BitmapDownloadTask(icon)
            iconTask.execute(adData.icon)
            val mediaTask = BitmapDownloadTask(media)
            mediaTask.execute(adData.image)
            val logoTask = BitmapDownloadTask(logo)
            logoTask.execute(adData.logo)
        }
    }

    fun bindTitle(request: AdRequest, titleView: TextView, view: ViewGroup) {
        if (adData.isTestAd) {
            // This uses the same tag mapping as bindView, so the height chosen below matches the
            // layout in use.
            val adTag = when (request) {
                is BannerAdRequest -> request.tag ?: BannerAdRequest.AdTag.Small
                is NativeAdRequest -> when (request.sizeType) {
                    NativeAdRequest.Type.Medium -> BannerAdRequest.AdTag.Medium
                    NativeAdRequest.Type.Big -> BannerAdRequest.AdTag.Big
                    NativeAdRequest.Type.Full -> BannerAdRequest.AdTag.Full
                    else -> BannerAdRequest.AdTag.Small
                }
                else -> BannerAdRequest.AdTag.Small
            }
            
            // Test ads fill the body template with the slot height and the container width
            val optimalWidth = view.width.toString()
            // body takes two format arguments: height, then width. For example, a Medium tag in a
            // view 320 pixels wide fills in "100" and "320"; Big and Full both use "250".
            val bannerAdtext = when (adTag) {
                BannerAdRequest.AdTag.Small -> String.format(adData.body, "50", optimalWidth)
                BannerAdRequest.AdTag.Medium -> String.format(adData.body, "100", optimalWidth)
                else -> String.format(adData.body, "250", optimalWidth)
            }
            titleView.text = bannerAdtext
        } else {
            // Ads that are not test ads show body unchanged.
            titleView.text = adData.body
        }
    }
}
