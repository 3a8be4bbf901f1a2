/*
 * Loads a Pangle native ad and shows it as a full-screen view built from a small native layout.
 * load initializes the Pangle native network through AdSdkInitializer and passes along a
 * PangleNativeTemplateInitListener that holds this ad, the request and showAfterLoad. show
 * inflates the layout and binds the ad's title, description, icon, button text, logo and media to
 * it. It then registers click handling and hands the view to FullScreenAdLauncher. nativeAd is the
 * shared state: isReadyToShow reads only it, and release clears it.
 */
package ads.pangle

import android.content.res.ColorStateList
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd
import io.weldero.mobile.ads.R
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.base.NativeAdRequest
import ads.config.BitmapDownloadTask
import ads.core.FrequencyAd
import ads.mraid.AdHelper
import ads.mraid.AdSdkInitializer
import ads.mraid.FullScreenAdLauncher
import io.weldero.mobile.ads.model.ErrorCode
import app.model.AdNetwork

class PangleNativeAd : FrequencyAd {

    constructor(
        id: String,
        adCode: String,
        appKeyId: String,
        impressionLimit: Long,
        loadTimeout: Long,
        refreshTimeout: Long
    ) : super(id, adCode, appKeyId, impressionLimit, loadTimeout, refreshTimeout)

    /**
     * The Pangle ad that show binds to the layout; release sets it back to null.
     */
    var nativeAd: PAGNativeAd? = null

    /**
     * The partner name is an MD5 hash of a fixed string, not a readable name.
     */
    override fun getPartnerName(): String = AdHelper.md5("PangleNativeFullScreen")

    /**
     * The frequency check comes first. If an ad is already held, the load completes at once with
     * success and the network is not touched. Otherwise the network is initialized, and
     * showAfterLoad is carried forward in the listener. A frequency rejection goes to
     * handleRejected.
     */
    override fun load(request: AdRequest, showAfterLoad: Boolean) {
        if (isFrequencyAllowed()) {
            if (isReadyToShow()) {
                onLoadCompleted(showAfterLoad, request, true)
            } else {
                AdSdkInitializer.initNetwork(
                    request.context,
                    AdNetwork.PANGLE_NATIVE_AD,
                    appKeyId,
                    PangleNativeTemplateInitListener(this, request, showAfterLoad)
                )
            }
        } else {
            handleRejected(request, true)
        }
    }

    override fun show(request: AdRequest) {
        // The listener is stored before any check, so every error path below reports to this
        // request's listener.
        adShowedListener = request.adShowedListener
        val activity = request.context
        if (isShowAllowed() && isReadyToShow()) {
            val clickListener = PangleNativeClickListener(this)
            // apply returns the ad itself, so the elvis branch runs only when nativeAd is null and
            // then reports LOADED_ERROR.
            nativeAd?.apply {
                val binding = nativeAdData

                // Inflate View
                val view = LayoutInflater.from(activity).inflate(R.layout.weldero_pangle_native_small, null)
                val adIcon = view.findViewById<RelativeLayout>(R.id.ad_icon)
                val headline = view.findViewById<TextView>(R.id.ad_headline)
                val advertiser = view.findViewById<TextView>(R.id.ad_advertiser)
                val logo = view.findViewById<ImageView>(R.id.ad_logo)
                val callToAction = view.findViewById<TextView>(R.id.ad_call_to_action)
                val adVideo = view.findViewById<ViewGroup>(R.id.ad_video)
                headline.text = binding.title
                advertiser.text = binding.description
                // The icon URL is downloaded into the logo ImageView. A null icon or a null URL
                // leaves the logo empty.
                binding.icon?.let {
                    it.imageUrl?.let {
                        BitmapDownloadTask(logo).execute(it)
                    }
                }
                // An empty or null button text falls back to the download string resource.
                callToAction.text = if (TextUtils.isEmpty(binding.buttonText)) {
                    activity.getString(R.string.download)
                } else {
                    binding.buttonText
                }
                // Pangle logo in the top end corner of the icon container
                val logoPangle = binding.adLogoView as ImageView
                val pangleParams = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                )
                pangleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                pangleParams.addRule(RelativeLayout.ALIGN_PARENT_END)
                adIcon.addView(logoPangle, pangleParams)

                // MediaView
                binding.mediaView?.let {
                    adVideo.addView(it)
                }

                // Register interactive views
                val clickViews: List<View> = listOf(callToAction)
                // The whole inflated view is the container. Only callToAction goes into the click
                // list, while the wider list also holds the headline, description, logo, icon box
                // and media container. Clicks reach PangleNativeClickListener.
                registerViewForInteraction(
                    view as ViewGroup,
                    clickViews,
                    listOf(
                        headline, advertiser, logo, callToAction, adIcon, adVideo
                    ),
                    null,
                    clickListener
                )
                // Styling applies only to a NativeAdRequest, and -1 in colorCTA or
                // backgroundResource keeps the layout default. For example, a colorCTA of
                // 0xFF2196F3 tints both the button and the tv_ads label, and the label is skipped
                // when the layout has none.
                if (request is NativeAdRequest) {
                    if (request.colorCTA != -1) {
                        callToAction.backgroundTintList =
                            ColorStateList.valueOf(request.colorCTA)
                        view.findViewById<TextView>(
                            R.id.tv_ads
                        )?.backgroundTintList =
                            ColorStateList.valueOf(request.colorCTA)
                    }
                    if (request.backgroundResource != -1) {
                        view.setBackgroundResource(request.backgroundResource)
                    }
                }

                // The prepared view is launched full-screen, and PangleNativeLifecycleListener
                // receives this ad, the request and the activity.
                FullScreenAdLauncher.launch(
                    activity,
                    view,
                    PangleNativeLifecycleListener(this@PangleNativeAd, request, activity)
                )
            } ?: notifyShowError(adShowedListener, ErrorCode.LOADED_ERROR)
        } else {
            // A failed check reports REJECT_BY_FREQUENCY when the frequency limit blocks, and
            // SHOW_ERROR for any other cause.
            notifyShowError(
                adShowedListener,
                if (isFrequencyAllowed()) ErrorCode.SHOW_ERROR else ErrorCode.REJECT_BY_FREQUENCY
            )
        }
    }

    override fun isShowAllowed(): Boolean {
        // Showing needs the loaded flag as well as the base class's conditions.
        return loaded && super.isShowAllowed()
    }

    /**
     * Readiness depends only on holding an ad object, not on the loaded flag.
     */
    override fun isReadyToShow(): Boolean = nativeAd != null

    /**
     * After the base release, dropping nativeAd makes the next load go through network
     * initialization again.
     */
    override fun release() {
        super.release()
        nativeAd = null
    }
}
