/*
 * Loads one Outbrain recommendation and renders it into the request's container view. load checks
 * the frequency cap, ends Full-tag requests at once through onLoadTimeout, and for Activity
 * contexts shows a shimmer and starts an asynchronous fetch. OutbrainRecommendationsListener
 * stores the first result in recommendation and reports the load. show needs that stored
 * recommendation and the inherited loaded flag to be true. It picks a layout from the request's
 * size, fills text and images, wires the click and viewability handling, and replaces the
 * container's contents.
 */
package app.outbrain

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.outbrain.OBSDK.Entities.OBRecommendation
import com.outbrain.OBSDK.FetchRecommendations.OBRequest
import com.outbrain.OBSDK.Outbrain
import com.outbrain.OBSDK.Viewability.OBFrameLayout
import io.weldero.mobile.ads.R
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.base.BannerAdRequest
import io.weldero.mobile.ads.base.BannerAdRequest.AdTag
import io.weldero.mobile.ads.base.BaseBannerAd
import io.weldero.mobile.ads.base.NativeAdRequest
import io.weldero.mobile.ads.interfaces.AdShowedListener
import io.weldero.mobile.ads.model.ErrorCode
import io.weldero.mobile.ads.pub.WeldeRoAd
import io.weldero.mobile.ads.utils.GifView
import ads.config.BitmapDownloadTask
import ads.mraid.AdHelper.getColorCTA
import ads.mraid.AdHelper.getStyle
import ads.mraid.AdHelper.getTag

class OutbrainNativeAd(
    id: String,
    adCode: String,
    appKeyId: String,
    loadTimeout: Long,
    refreshInterval: Long,
    expirationInterval: Long,
) :
    BaseBannerAd(id, adCode, appKeyId, loadTimeout, refreshInterval, expirationInterval) {

    /**
     * Written by OutbrainRecommendationsListener with the first recommendation of a non-empty
     * response; while it is null, show reports SHOW_ERROR.
     */
    var recommendation: OBRecommendation? = null

    companion object {
        /**
         * Opens the disclosure click URL with whatever app handles ACTION_VIEW; any exception,
         * such as no activity to handle it, is printed instead of being thrown.
         */
        fun openRecommendation(obRecommendation: OBRecommendation, view: View) {
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(obRecommendation.disclosure.clickUrl)
                view.context.startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Same as openRecommendation but for any URL; show uses it for the listing click with the
         * URL from Outbrain.getUrl.
         */
        private fun openUrl(url: String, view: View) {
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(url)
                view.context.startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Does nothing when the request carried no listener.
         */
        private fun reportNoViewError(adShowedListener: AdShowedListener?) {
            adShowedListener?.onError(ErrorCode.NO_VIEW_TO_ATTACH)
        }
    }

    /**
     * frequencyListener is notified only on the branch where a recommendation is loaded, even if
     * the container turns out to be null.
     */
    override fun show(request: AdRequest) {
        val container = request.view
        val adShowedListener = request.adShowedListener
        if (recommendation == null || !loaded) {
            adShowedListener?.onError(ErrorCode.SHOW_ERROR)
            container?.removeAllViews()
        } else {
            container?.let {
                // Native requests map their size type Medium, Big and Full to the same tag. Any
                // other size type, any other request kind, or a null banner tag falls back to
                // Small.
                val type = when (request) {
                    is BannerAdRequest -> request.tag ?: AdTag.Small
                    is NativeAdRequest -> when (request.sizeType) {
                        NativeAdRequest.Type.Medium -> AdTag.Medium
                        NativeAdRequest.Type.Big -> AdTag.Big
                        NativeAdRequest.Type.Full -> AdTag.Full
                        else -> AdTag.Small
                    }
                    else -> AdTag.Small
                }

                // Only Medium and Big have their own layouts; every other tag uses the small
                // layout.
                val layout: Int = when (type) {
                    AdTag.Medium -> R.layout.weldero_outbrain_banner_medium
                    AdTag.Big -> R.layout.weldero_outbrain_banner_big
                    else -> R.layout.weldero_outbrain_banner_small
                }

                // Inflated without a parent; it is attached only after being filled, by
                // container.addView below.
                val adView: View = View.inflate(container.context, layout, null)
                val cta = adView.findViewById<TextView>(R.id.tv_ads)
                val layoutRecommendation = adView.findViewById<OBFrameLayout>(R.id.ad_view)
                val body = adView.findViewById<TextView>(R.id.ad_body)
                val icon = adView.findViewById<GifView>(R.id.ad_icon)
                val choicesIcon = adView.findViewById<GifView>(R.id.iv_ad_choices)
                val media = adView.findViewById<ImageView>(R.id.ad_media)

                recommendation?.let { recommendation ->
                    cta.text = recommendation.content
                    body.text = recommendation.sourceName
                    // GIF thumbnails are loaded by GifView itself; any other thumbnail goes
                    // through an asynchronous BitmapDownloadTask into the same view.
                    if (recommendation.thumbnail.isGif) {
                        icon.loadFromUrl(recommendation.thumbnail.url)
                    } else {
                        BitmapDownloadTask(icon).execute(recommendation.thumbnail.url)
                    }

                    // Only paid recommendations get disclosure handling; the icon is downloaded
                    // only when shouldDisplayDisclosureIcon is true, but the click handler is set
                    // for every paid one.
                    if (recommendation.isPaid) {
                        if (recommendation.shouldDisplayDisclosureIcon()) {
                            BitmapDownloadTask(choicesIcon).execute(recommendation.disclosure.iconUrl)
                        }
                        choicesIcon.setOnClickListener {
                            openRecommendation(
                                recommendation,
                                it
                            )
                        }
                    }
                    // Computed once and captured by the click listener below.
                    val outbrainUrl: String = Outbrain.getUrl(recommendation)
                    layoutRecommendation.setOnClickListener { openUrl(outbrainUrl, it) }
                    // Registers the frame layout for per-listing viewability tracking of this
                    // recommendation.
                    Outbrain.configureViewabilityPerListingFor(
                        layoutRecommendation,
                        recommendation
                    )

                    // Only video recommendations with a non-GIF logo put that logo into the media
                    // view; otherwise the media view is left as the layout defines it.
                    if (recommendation.isVideo && !recommendation.logo.isGif) {
                        BitmapDownloadTask(media).execute(recommendation.logo.url)
                    }
                }
                // Clears earlier content so the container holds only this ad view.
                container.removeAllViews()

                container.addView(adView)
                adShowedListener?.let {
                    // Called only after the view has been attached.
                    it.onAdShowed()
                } ?: run {
                    reportNoViewError(adShowedListener)
                }


            } ?: run {
                reportNoViewError(adShowedListener)
            }
            frequencyListener?.onResult(null, false)
        }
    }

    /**
     * Frequency-capped requests go to handleRejected. A non-Activity context starts no fetch and
     * makes no load callback from here.
     */
    override fun load(request: AdRequest, showOnLoad: Boolean) {
        if (isFrequencyAllowed()) {
            if (request.getTag() == AdTag.Full) {
                onLoadTimeout(request)
                return
            }
            val context = request.context
            val container = request.view
            if (context is Activity) {
                container?.let { showShimmer(context, it, request.getColorCTA(), request.getStyle(), request.getTag()) }

                // Keyed by the shared WeldeRoAd session id and this unit's adCode.
                val recommendationsRequest = OBRequest(
                    WeldeRoAd.sessionId,
                    this.adCode
                )

                // The result arrives later in the listener, which carries this ad, the request and
                // showOnLoad.
                Outbrain.fetchRecommendations(
                    recommendationsRequest,
                    OutbrainRecommendationsListener(this, request, showOnLoad)
                )
            }
        } else {
            handleRejected(request, true)
        }
    }
}
