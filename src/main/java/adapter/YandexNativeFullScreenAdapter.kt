/*
 * Loads a Yandex native ad and shows it full screen rather than in a container. load() either
 * reuses a held ad or sends an SDK request, whose result comes back through NativeLoadListener;
 * that listener stores the ad in nativeAd. show() requires the base show checks, the loaded flag
 * and a held ad. It then inflates the full layout, binds and styles it, and passes the view to
 * FullScreenAdLauncher with a NativeAdDelegate. nativeAd is the shared state: its presence is what
 * isReadyToShow reports, and release() clears it.
 */
package adapter

import ads.mraid.AdHelper.getColorCTA
import ads.mraid.AdHelper.getStyle

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton

import com.yandex.mobile.ads.nativeads.MediaView
import com.yandex.mobile.ads.nativeads.NativeAd
import com.yandex.mobile.ads.nativeads.NativeAdLoader
import com.yandex.mobile.ads.nativeads.NativeAdRequestConfiguration
import com.yandex.mobile.ads.nativeads.NativeAdView
import com.yandex.mobile.ads.nativeads.NativeAdViewBinder

import io.weldero.mobile.ads.R
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.model.ErrorCode

import ads.core.FrequencyAd
import ads.mraid.AdHelper
import ads.mraid.FullScreenAdLauncher
import app.ads.config.AdEvent2

internal class YandexNativeFullScreenAdapter(id: String, adCode: String, appKeyId: String, timeout: Long, interval: Long, lifeTime: Long) : FrequencyAd(id, adCode, appKeyId, timeout, interval, lifeTime) {
    var nativeAd: NativeAd? = null

    override fun load(request: AdRequest, showAfterLoad: Boolean) {
        if (isFrequencyAllowed()) {
            val context = request.context
            // A held ad completes the load at once without a new request.
            if (isReadyToShow()) {
                onLoadCompleted(showAfterLoad, request,false)
                return
            }
            val loader = NativeAdLoader(context)
            // On success the listener stores the ad in nativeAd, so isReadyToShow turns true once
            // the load returns.
            loader.setNativeAdLoadListener(NativeLoadListener(this, request, showAfterLoad))
            loader.loadAd(NativeAdRequestConfiguration.Builder(adCode)
                    .setShouldLoadImagesAutomatically(true).build())

            // Reported when the request is sent, before any result arrives.
            reportMetrics(AdEvent2.PA_Loaded, null)
        } else {
            handleRejected(request, true)
        }
    }

    /**
     * Showing also needs the loaded flag, on top of the base class's checks.
     */
    override fun isShowAllowed(): Boolean = loaded && super.isShowAllowed()

    public override fun isReadyToShow(): Boolean = nativeAd != null

    public override fun show(request: AdRequest) {
        adShowedListener = request.adShowedListener
        val context = request.context
        if (!isShowAllowed() || !isReadyToShow()) {
            // The error code depends on frequency: REJECT_BY_FREQUENCY when it is denied, and
            // SHOW_ERROR for any other failing check, such as no ad being held.
            notifyShowError(adShowedListener, if (isFrequencyAllowed()) ErrorCode.SHOW_ERROR else ErrorCode.REJECT_BY_FREQUENCY)
        } else if (nativeAd != null) {
            // The full layout is always used; the request type is not consulted.
            val nativeAdView = LayoutInflater.from(context).inflate(R.layout.weldero_yandex_native_full, null, false) as NativeAdView
            nativeAd?.bindNativeAd(NativeAdViewBinder.Builder(nativeAdView)
                    .setCallToActionView(nativeAdView.findViewById(R.id.ad_call_to_action))
                    .setDomainView(nativeAdView.findViewById(R.id.ad_body))
                    .setFeedbackView(nativeAdView.findViewById<ImageView>(R.id.ad_icon))
                    .setIconView(nativeAdView.findViewById<ImageView>(R.id.ad_logo))
                    .setMediaView(nativeAdView.findViewById<MediaView>(R.id.ad_video))
                    .setPriceView(nativeAdView.findViewById(R.id.ad_advertiser))
                    .setRatingView(nativeAdView.findViewById<View>(R.id.ad_stars))
                    .setSponsoredView(nativeAdView.findViewById(R.id.tv_ads))
                    .setTitleView(nativeAdView.findViewById(R.id.ad_headline))
                    .setWarningView(nativeAdView.findViewById(R.id.tv_warning))
                    .build())
            // A color or style of -1 keeps the layout's own look; any other color tints the CTA
            // button and the label, and any other style sets the background.
            if (request.getColorCTA() != -1) {
                val buttonField = nativeAdView.findViewById<View>(R.id.ad_call_to_action) as AppCompatButton?
                buttonField?.backgroundTintList = ColorStateList.valueOf(request.getColorCTA())
                nativeAdView.findViewById<TextView>(R.id.tv_ads)?.backgroundTintList = ColorStateList.valueOf(request.getColorCTA())
            }
            if (request.getStyle() != -1)
                nativeAdView.setBackgroundResource(request.getStyle())
            // Ad events go to NativeAdClickHandler, which is built with this adapter.
            nativeAd?.setNativeAdEventListener(NativeAdClickHandler(this))
            // The delegate is built with this adapter, the request and the context.
            FullScreenAdLauncher.launch(context, nativeAdView, NativeAdDelegate(this, request, context))
        } else {
            notifyShowError(adShowedListener, ErrorCode.SHOW_ERROR)
        }
    }

    override fun release() {
        // nativeAd is cleared after the base release, so isReadyToShow turns false and the next
        // load sends a new request.
        super.release()
        nativeAd = null
    }

    /**
     * The partner name is a fixed label passed through AdHelper.md5.
     */
    override fun getPartnerName(): String = AdHelper.md5("YandexNativeFullScreen")
}
