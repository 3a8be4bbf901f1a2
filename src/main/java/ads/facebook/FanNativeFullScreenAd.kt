/*
 * Loads a Facebook Audience Network native ad and shows it as a full screen ad under FrequencyAd's
 * frequency and impression limits. The load mirrors the banner variant but uses
 * FanNativeFullScreenListener and places no placeholder. show inflates the full layout into a new,
 * detached NativeAdLayout, fills its texts and styling and registers the click targets. It then
 * passes that layout and an AdShowEventListener to FullScreenAdLauncher. Readiness needs both the
 * inherited loaded flag and the nativeAd instance. show itself does not clear either one, and
 * release only drops the reference.
 */
package ads.facebook

import ads.mraid.AdHelper.getColorCTA
import ads.mraid.AdHelper.getStyle

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.applovin.sdk.AppLovinSdkUtils
import com.facebook.ads.AdOptionsView
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdBase
import com.facebook.ads.NativeAdLayout
import io.weldero.mobile.ads.R
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.model.ErrorCode
import app.ads.config.AdEvent2
import ads.mraid.AdHelper
import ads.mraid.FullScreenAdLauncher
import ads.core.FrequencyAd

class FanNativeFullScreenAd(id: String, adCode: String, appKeyId: String, loadTimeout: Long, frequencyWindow: Long, impressionLimit: Long) : FrequencyAd(id, adCode, appKeyId, loadTimeout, frequencyWindow, impressionLimit) {
    var nativeAd: NativeAd? = null

    override fun getPartnerName(): String {
        return AdHelper.md5("FanNativeFullScreen")
    }

    override fun load(request: AdRequest, autoShow: Boolean) {
        if (isFrequencyAllowed()) {
            val context = request.context
            // nativeAd is assigned before loading finishes, so a pending load does not count as
            // ready here: isReadyToShow also needs the load to have finished.
            if (isReadyToShow()) {
                onLoadCompleted(autoShow, request, true)
                return
            }
            val nativeAd = NativeAd(context, adCode)
            this@FanNativeFullScreenAd.nativeAd = nativeAd
            // The listener receives this ad, the request and autoShow, so it can report the load
            // result for this specific request.
            nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(FanNativeFullScreenListener(this, request, autoShow)).withMediaCacheFlag(NativeAdBase.MediaCacheFlag.ALL).build())
            reportMetrics(AdEvent2.PA_Loaded, null)
        } else {
            handleRejected(request, true)
        }
    }

    override fun isShowAllowed(): Boolean {
        // Adds the finished-load check on top of the base class's show rules.
        return loaded && super.isShowAllowed()
    }

    override fun isReadyToShow(): Boolean {
        return loaded && nativeAd != null
    }

    override fun show(request: AdRequest) {
        adShowedListener = request.adShowedListener
        val context = request.context
        // Both checks are needed: isShowAllowed covers the base rules plus loaded, and
        // isReadyToShow also needs the ad object.
        if (isShowAllowed() && isReadyToShow()) {
            val ad = nativeAd
            if (ad != null) {
                // The layout is always the full one with height -1, so the NativeAdLayout gets
                // match_parent height.
                val (first, second) = R.layout.weldero_facebook_native_full to -1
                ad.unregisterView()
                // Unlike bindAdView, this layout is not put into a request view;
                // FullScreenAdLauncher receives it instead.
                val nativeAdLayout = NativeAdLayout(context)
                val layoutParams = LinearLayout.LayoutParams(-1, if (second == -1) -1 else AppLovinSdkUtils.dpToPx(context, second))
                nativeAdLayout.layoutParams = layoutParams
                // The cast requires the full layout's root to be a FrameLayout.
                val inflateView = LayoutInflater.from(context).inflate(first, nativeAdLayout, false) as FrameLayout
                nativeAdLayout.addView(inflateView)
                // These lookups are non-null, so the full layout must contain ad_choices_container
                // and each text view id below.
                val adChoicesContainer = inflateView.findViewById<LinearLayout>(R.id.ad_choices_container)
                val adOptionsView = AdOptionsView(context, ad, nativeAdLayout)
                adChoicesContainer.removeAllViews()
                adChoicesContainer.addView(adOptionsView, 0)
                val nativeAdTitle = inflateView.findViewById<TextView>(R.id.ad_headline)
                val nativeAdBody = inflateView.findViewById<TextView>(R.id.ad_body)
                val nativeAdCallToAction = inflateView.findViewById<TextView>(R.id.ad_call_to_action)
                val nativeAdSocialContext = inflateView.findViewById<TextView>(R.id.native_ad_social_context)
                val sponsoredLabel = inflateView.findViewById<TextView>(R.id.native_ad_sponsored_label)
                nativeAdTitle.text = ad.advertiserName
                nativeAdBody.text = ad.adBodyText
                nativeAdSocialContext.text = ad.adSocialContext
                nativeAdCallToAction.visibility = if (ad.hasCallToAction()) View.VISIBLE else View.INVISIBLE
                nativeAdCallToAction.text = ad.adCallToAction
                sponsoredLabel.text = ad.sponsoredTranslation
                // Styling, click targets and the full screen content use the last child of the inflated layout
                val layout = inflateView.getChildAt(inflateView.childCount - 1) as FrameLayout
                // -1 means no colour; a supplied colour tints the call-to-action button and the
                // tv_ads label.
                if (request.getColorCTA() != -1) {
                    layout.findViewById<Button>(R.id.ad_call_to_action)?.backgroundTintList = ColorStateList.valueOf(request.getColorCTA())
                    layout.findViewById<TextView>(R.id.tv_ads)?.backgroundTintList = ColorStateList.valueOf(request.getColorCTA())
                }
                if (request.getStyle() != -1) {
                    layout.setBackgroundResource(request.getStyle())
                }
                // Headline and call to action are the click targets. ad_media and ad_logo serve as
                // the media and icon views, all looked up in the last child.
                val arrayList = mutableListOf<View>()
                arrayList.add(layout.findViewById(R.id.ad_headline))
                arrayList.add(layout.findViewById(R.id.ad_call_to_action))
                val adMedia = layout.findViewById<MediaView>(R.id.ad_media)
                val mediaView = layout.findViewById<MediaView>(R.id.ad_logo)
                ad.registerViewForInteraction(layout, adMedia, mediaView, arrayList)
                // The NativeAdLayout holding the bound layout is handed to the full screen launcher
                // together with the show callbacks tied to this ad and request.
                FullScreenAdLauncher.launch(context, nativeAdLayout, AdShowEventListener(this, request, context))
            } else {
                notifyShowError(adShowedListener, ErrorCode.LOADED_ERROR)
            }
        } else {
            // Reports REJECT_BY_FREQUENCY only when frequency is the reason; a missing or
            // unfinished load gives SHOW_ERROR.
            notifyShowError(adShowedListener, if (isFrequencyAllowed()) ErrorCode.SHOW_ERROR else ErrorCode.REJECT_BY_FREQUENCY)
        }
    }

    override fun release() {
        super.release()
        nativeAd = null
    }
}
