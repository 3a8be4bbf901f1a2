/*
 * Shows a Vungle native ad as a full-screen view instead of inside a caller's container. load
 * checks frequency and completes at once when a held ad has finished loading. Otherwise it starts
 * network initialization with a VungleNativeInitListener, which creates the NativeAd and stores it
 * in nativeAd. show needs isShowAllowed, which adds loaded to the parent's checks, and a held ad.
 * It then inflates the full layout, binds text and clickable views, applies the optional CTA
 * colour and background style, and hands the view to FullScreenAdLauncher with a NativeAdCallback.
 * release unregisters and drops the ad.
 */
package ad.vungle

import ads.mraid.AdHelper.getColorCTA
import ads.mraid.AdHelper.getStyle

import ads.core.FrequencyAd
import ads.mraid.AdHelper
import ads.mraid.AdSdkInitializer
import ads.mraid.FullScreenAdLauncher
import android.content.res.ColorStateList
import android.view.LayoutInflater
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
import io.weldero.mobile.ads.model.ErrorCode

class VungleNativeFullScreenAdapter(
    id: String, adCode: String, appKeyId: String,
    impressionLimit: Long, frequencyLimit: Long, freshnessHours: Long
) : FrequencyAd(id, adCode, appKeyId, impressionLimit, frequencyLimit, freshnessHours) {

    var nativeAd: NativeAd? = null

    override fun show(request: AdRequest) {
        adShowedListener = request.adShowedListener
        val context = request.context
        // A show blocked by frequency reports REJECT_BY_FREQUENCY; any other failure, such as
        // loaded still false, reports SHOW_ERROR.
        if (!isShowAllowed() || !isReadyToShow()) {
            val errorCode =
                if (isFrequencyAllowed()) ErrorCode.SHOW_ERROR else ErrorCode.REJECT_BY_FREQUENCY
            notifyShowError(adShowedListener, errorCode)
        } else {
            nativeAd?.let { nativeAd ->
                // inflate the full screen native ad view
                val nativeAdView = LayoutInflater.from(context)
                    .inflate(R.layout.weldero_vungle_native_full, null) as FrameLayout
                // A binding error, such as a missing view id, is printed and swallowed, and the
                // view is still launched, possibly with blank text.
                try {
                    val adMedia = nativeAdView.findViewById<MediaView>(R.id.ad_media)
                    val adHeadline = nativeAdView.findViewById<TextView>(R.id.ad_headline)
                    val adBody = nativeAdView.findViewById<TextView>(R.id.ad_body)
                    val callToActionButton =
                        nativeAdView.findViewById<AppCompatButton>(R.id.ad_call_to_action)
                    val icon = nativeAdView.findViewById<ImageView>(R.id.ad_logo)
                    // Set the content of the native ad view
                    adHeadline.text = nativeAd.adTitle
                    adBody.text = nativeAd.adBodyText
                    callToActionButton.text = nativeAd.adCallToActionText

                    nativeAd.registerViewForInteraction(
                        nativeAdView,
                        adMedia,
                        icon,
                        mutableListOf(icon, adMedia, callToActionButton)
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // custom color cta and ads background
                if (request.getColorCTA() != -1) {
                    nativeAdView.findViewById<Button>(R.id.ad_call_to_action)
                        ?.backgroundTintList = ColorStateList.valueOf(request.getColorCTA())
                    nativeAdView.findViewById<TextView>(R.id.tv_ads)?.backgroundTintList =
                        ColorStateList.valueOf(request.getColorCTA())
                }
                if (request.getStyle() != -1) {
                    nativeAdView.setBackgroundResource(request.getStyle())
                }
                // nativeAd is not cleared here; it stays held until release runs or a later load's
                // init assigns a new one.
                FullScreenAdLauncher.launch(
                    context, nativeAdView,
                    NativeAdCallback(this, request, context)
                )
            } ?: notifyShowError(adShowedListener, ErrorCode.SHOW_ERROR)
        }
    }

    override fun load(request: AdRequest, showOnLoad: Boolean) {
        if (!isFrequencyAllowed()) return handleRejected(request, true)
        val context = request.context
        // nativeAd is assigned when the request starts, so a held ad completes the load only once
        // it has loaded; a pending or shown one is replaced by a new request.
        if (isReadyToShow() && loaded) return onLoadCompleted(showOnLoad, request, false)
        AdSdkInitializer.initNetwork(
            context,
            AdNetwork.VUNGLE,
            appKeyId,
            VungleNativeInitListener(this, context, request, showOnLoad)
        )
    }

    /**
     * isReadyToShow alone only checks for a held ad, so requiring loaded keeps show from launching
     * an ad whose request has not finished.
     */
    override fun isShowAllowed(): Boolean = loaded && super.isShowAllowed()

    override fun isReadyToShow(): Boolean = nativeAd != null

    override fun release() {
        super.release()
        nativeAd?.unregisterView()
        nativeAd = null
    }

    override fun getPartnerName(): String = AdHelper.md5("VungleNativeFullScreen")


}
