/*
 * Loads a Mintegral native campaign and renders it into the caller's container view as a
 * banner-style ad. load checks the frequency cap and reuses a handler and campaign if both are
 * held. Otherwise it puts a loading placeholder in the container and starts the Mintegral network
 * with a MintegralNativeLoadListener, which creates nativeHandler; campaign is never assigned a
 * value by this class. show needs loaded state, frequency room, a campaign and a handler. It then
 * inflates a layout chosen by the request type, fills it from the campaign, registers the
 * container with the handler and can chain a new load.
 */
package mintegral

import ads.mraid.AdHelper
import ads.mraid.AdHelper.getColorCTA
import ads.mraid.AdHelper.getStyle
import ads.mraid.AdHelper.getType

import ads.config.BitmapDownloadTask
import ads.core.BannerAd
import ads.mraid.AdLogger
import ads.mraid.AdSdkInitializer
import ads.mraid.AdUnitKey
import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import app.model.AdNetwork
import com.mbridge.msdk.nativex.view.MBMediaView
import com.mbridge.msdk.out.Campaign
import com.mbridge.msdk.out.MBNativeHandler
import com.mbridge.msdk.widget.MBAdChoice
import io.weldero.mobile.ads.R
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.base.NativeAdRequest
import io.weldero.mobile.ads.base.NativeAdRequest.Type.Big
import io.weldero.mobile.ads.base.NativeAdRequest.Type.Custom
import io.weldero.mobile.ads.base.NativeAdRequest.Type.Full
import io.weldero.mobile.ads.base.NativeAdRequest.Type.Medium
import io.weldero.mobile.ads.model.ErrorCode

class MintegralNative(
    id: String,
    adCode: String,
    appKeyId: String,
    refreshTime: Long,
    loadTimeOut: Long,
    frequencyCap: Long
) : BannerAd(id, adCode, appKeyId, refreshTime, loadTimeOut, frequencyCap) {

    /**
     * Built on first use from adCode; its firstPart and secondPart feed
     * MBNativeHandler.getNativeProperties in load.
     */
    private val credentials: AdUnitKey by lazy { createAdUnit(adCode) }
    var nativeHandler: MBNativeHandler? = null
    /**
     * Set from outside this class; show clears it before a follow-up load, and release clears it
     * too.
     */
    var campaign: Campaign? = null

    override fun getPartnerName() = AdHelper.md5("MintegralNative")

    override fun show(request: AdRequest) {
        AdLogger.logDebug("call-show 1")
        adShowedListener = request.adShowedListener

        val containerView = request.view
        val context = request.context

        val cam = campaign
        // Any missing precondition clears the container and fails. For example, loaded true with
        // the cap open but no campaign yields SHOW_ERROR, while an exhausted cap yields
        // REJECT_BY_FREQUENCY whatever else holds.
        if (!loaded || !isFrequencyAllowed() || cam == null || nativeHandler == null) {
            containerView?.removeAllViews()
            notifyShowError(
                adShowedListener,
                if (isFrequencyAllowed()) ErrorCode.SHOW_ERROR
                else ErrorCode.REJECT_BY_FREQUENCY
            )
        } else if (containerView == null) {
            // Reported straight to the listener rather than through notifyShowError.
            adShowedListener?.onError(ErrorCode.NO_VIEW_TO_ATTACH)
        } else if (nativeHandler == null || cam == null) {
            notifyShowError(adShowedListener, ErrorCode.SHOW_ERROR)
        } else {
            AdLogger.logDebug("call-show 2")

            AdLogger.logDebug("call-show 3")
            val adContainer = containerView
            val data = cam
            AdLogger.logDebug("call-show 4")

            // Medium, Big and Full map to their own Mintegral layouts; any other type falls back
            // to the small layout.
            val nativeView = when (request.getType()) {
                Medium -> populateNativeAdView(context, adContainer, data, R.layout.weldero_mintegral_native_medium)
                Big -> populateNativeAdView(context, adContainer, data, R.layout.weldero_mintegral_native_big)
                Full -> populateNativeAdView(context, adContainer, data, R.layout.weldero_mintegral_native_full)
                Custom -> {
                    // Custom rendering needs a NativeAdRequest with a view binder; without one it
                    // also uses the small layout.
                    val adViewBinder = (request as? NativeAdRequest)?.nativeAdViewBinder
                    if (adViewBinder != null) {
                        // The binder's layout is inflated into a wrapper root, and each field is
                        // then looked up by the ids the binder supplies.
                        val nativeAdView = LayoutInflater.from(context).inflate(R.layout.weldero_admob_native_custom, null) as ViewGroup
                        LayoutInflater.from(context).inflate(adViewBinder.layoutId, nativeAdView, true)
                        // An MBMediaView filling the slot shows the campaign's media; this step is
                        // skipped if no view has the binder's media id.
                        val mediaViewLayout = nativeAdView.findViewById<ViewGroup>(adViewBinder.mediaContentViewGroupId)
                        mediaViewLayout?.let {
                            it.removeAllViews()
                            val mediaView = MBMediaView(context)
                            val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                            mediaView.setLayoutParams(layoutParams)

                            mediaView.setNativeAd(data)
                            mediaViewLayout.addView(mediaView)
                        }
                        val headlineView = nativeAdView.findViewById<TextView>(adViewBinder.titleTextViewId)
                        if (headlineView != null) {
                            headlineView.text = data.appName
                        }
                        val bodyView = nativeAdView.findViewById<TextView>(adViewBinder.bodyTextViewId)
                        if (bodyView != null) {
                            bodyView.text = data.appDesc
                        }
                        val callToActionView = nativeAdView.findViewById<TextView>(adViewBinder.callToActionButtonId)
                        callToActionView.text = data.adCall
                        val iconImg: View = nativeAdView.findViewById(adViewBinder.iconImageViewId)
                        // The icon is fetched asynchronously from the campaign's icon URL into the
                        // binder's image view.
                        BitmapDownloadTask(iconImg as ImageView).execute(data.getIconUrl())

                        // The Mintegral ad-choice widget goes into the group found under the
                        // binder's advertiserTextViewId.
                        val mbAdChoiceLayout = nativeAdView.findViewById<ViewGroup>(adViewBinder.advertiserTextViewId)
                        if (mbAdChoiceLayout != null) {
                            mbAdChoiceLayout.removeAllViews()
                            val mbAdChoice = MBAdChoice(context)
                            val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                            mbAdChoice.setLayoutParams(layoutParams)

                            mbAdChoice.setCampaign(data)
                            mbAdChoiceLayout.addView(mbAdChoice)
                        }
                        adContainer.removeAllViews()
                        adContainer.addView(nativeAdView)
                        nativeAdView
                    } else {
                        populateNativeAdView(context, adContainer, data, R.layout.weldero_mintegral_native_small)
                    }
                }
                else -> populateNativeAdView(context, adContainer, data, R.layout.weldero_mintegral_native_small)
            }
            AdLogger.logDebug("addNativeView")

            // Custom layouts keep their own look. For the built-in layouts, -1 means no CTA colour
            // or background style was requested.
            if (request.getType() != Custom) {
                if (request.getColorCTA() != -1) {
                    val cta = nativeView.findViewById<Button>(R.id.ad_call_to_action)
                    cta?.backgroundTintList = ColorStateList.valueOf(request.getColorCTA())
                    val ads = nativeView.findViewById<TextView>(R.id.tv_ads)
                    ads?.backgroundTintList = ColorStateList.valueOf(request.getColorCTA())
                }
                if (request.getStyle() != -1) {
                    nativeView.setBackgroundResource(request.getStyle())
                }
            }

            // The container, not the inflated child, is registered with the handler together with
            // the shown campaign.
            nativeHandler?.registerView(containerView, cam)
            AdLogger.logDebug("registerView")

            nativeView.visibility = View.VISIBLE
            onAdShown(request)
            addBannerAd(request.context, containerView)

            // The follow-up load uses a fresh request built only from the context, not this
            // request's container. The shown campaign is dropped first, so that load requests a
            // new one.
            if (request.isAllowLoadNext) {
                campaign = null
                val nextRequest = AdRequest.Builder(context).build()
                load(nextRequest, false)
                // The frequency listener is told whether a next load was started.
                frequencyListener?.onResult(null, true)
            } else {
                frequencyListener?.onResult(null, false)
            }
        }

        // Runs on every show call that has a container, including the failure branches above.
        if (containerView != null) {
            scheduleOnView(containerView, request)
        }
    }

    override fun load(request: AdRequest, showOnLoad: Boolean) {
        // Rejected loads go through handleRejected with true here, as in the full-screen variant,
        // while the interstitial passes false.
        if (!isFrequencyAllowed()) {
            handleRejected(request, true)
            return
        }
        
        val containerView = request.view
        val context = request.context

        // A handler and a campaign already held count as a finished load, so completion is
        // reported at once without a network call.
        if (nativeHandler != null && campaign != null) {
            onLoadCompleted(showOnLoad, request, false)
            return
        }

        // While loading, the container shows a shimmer placeholder for the requested type, styled
        // with the request's CTA colour and style.
        if (containerView != null) {
            when (request.getType()) {
                Medium -> {
                    inflateBanner(context, containerView, R.layout.weldero_shimmer_native_medium, request.getColorCTA(), request.getStyle())
                }
                Big -> {
                    inflateBanner(context, containerView, R.layout.weldero_shimmer_native_big, request.getColorCTA(), request.getStyle())
                }
                Full -> {
                    inflateBanner(context, containerView, R.layout.weldero_shimmer_native_full, request.getColorCTA(), request.getStyle())
                }
                Custom -> {
                    // Custom types show the binder's loadingView; if there is none, the container
                    // is left untouched.
                    val customView = (request as? NativeAdRequest)?.nativeAdViewBinder?.loadingView
                    if (customView != null) {
                        containerView.removeAllViews()
                        containerView.addView(customView)
                    }
                }
                else -> {
                    inflateBanner(context, containerView, R.layout.weldero_shimmer_native_small, request.getColorCTA(), request.getStyle())
                }
            }
        }
        // The properties are built before initialization so that the listener can create the
        // handler from them once the network is ready.
        val nativeProperties: Map<String, Any> =
            MBNativeHandler.getNativeProperties(credentials.firstPart, credentials.secondPart)
        AdLogger.logDebug("getPlacementId :" + credentials.firstPart)
        AdLogger.logDebug("getAdUnitId :" + credentials.secondPart)
        AdSdkInitializer.initNetwork(
            context,
            AdNetwork.MINTEGRAL,
            appKeyId,
            MintegralNativeLoadListener(this, nativeProperties, context, request, showOnLoad)
        )
    }

    override fun release() {
        super.release()
        campaign = null
        nativeHandler?.release()
        nativeHandler = null
    }

    companion object {
        fun createAdUnit(unitId: String) = AdUnitKey(unitId)

        /**
         * Inflates layoutId, replaces the container's content with it, then fills the Mintegral
         * fields by fixed ids. Each lookup is optional except the icon: an absent or non-ImageView
         * ad_logo throws, the catch logs it, and the partly filled root, already attached, is
         * still returned.
         */
        fun populateNativeAdView(context: Context, container: ViewGroup, campaign: Campaign, layoutId: Int): ViewGroup {
            val root = LayoutInflater.from(context).inflate(layoutId, null) as ViewGroup
            container.removeAllViews()
            container.addView(root)
            try {
                val adMedia = root.findViewById<MBMediaView>(R.id.ad_media)
                adMedia?.setNativeAd(campaign)
                val headline = root.findViewById<TextView>(R.id.ad_headline)
                headline?.text = campaign.appName
                val body = root.findViewById<TextView>(R.id.ad_body)
                body?.text = campaign.appDesc
                val cta = root.findViewById<TextView>(R.id.ad_call_to_action)
                cta?.text = campaign.adCall
                val appIcon: View = root.findViewById(R.id.ad_logo)
                BitmapDownloadTask(appIcon as ImageView).execute(campaign.getIconUrl())
                val adChoiceTxt = root.findViewById<MBAdChoice>(R.id.ad_icon)
                adChoiceTxt?.setCampaign(campaign)
                val ratingBar = root.findViewById<RatingBar>(R.id.ad_stars)
                ratingBar?.rating = campaign.rating.toFloat()
            } catch (e: Exception) {
                AdLogger.logDebug("populateUnifiedNativeAdView")
                e.printStackTrace()
            }
            return root
        }
    }
}
