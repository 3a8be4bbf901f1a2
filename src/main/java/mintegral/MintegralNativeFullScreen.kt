/*
 * Shows a Mintegral native campaign as a full-screen ad under frequency capping. load either
 * reuses a held handler and campaign or starts the Mintegral network with a
 * MintegralNativeFullScreenLoadListener, which creates nativeHandler; campaign is assigned outside
 * this class. show checks readiness and inflates the full native layout detached from any
 * container. It fills that layout from the campaign, applies the request's colour and style, and
 * hands the view to FullScreenAdLauncher with a NativeLifecycleListener.
 */
package mintegral

import ads.mraid.AdHelper
import ads.mraid.AdHelper.getColorCTA
import ads.mraid.AdHelper.getStyle

import ads.core.FrequencyAd
import ads.mraid.AdSdkInitializer
import ads.mraid.AdUnitKey
import ads.mraid.FullScreenAdLauncher
import ads.config.BitmapDownloadTask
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
import io.weldero.mobile.ads.model.ErrorCode

class MintegralNativeFullScreen(
    id: String,
    adCode: String,
    appKeyId: String,
    refreshTime: Long,
    loadTimeOut: Long,
    frequencyCap: Long
) : FrequencyAd(id, adCode, appKeyId, refreshTime, loadTimeOut, frequencyCap) {

    var nativeHandler: MBNativeHandler? = null
    var campaign: Campaign? = null
    private val credentials: AdUnitKey by lazy { createAdUnit(adCode) }

    override fun getPartnerName() = AdHelper.md5("MintegralNativeFullScreen")

    override fun show(request: AdRequest) {
        adShowedListener = request.adShowedListener
        val context = request.context
        // All four conditions must hold. The error code depends only on the cap, so a missing
        // campaign with the cap open gives SHOW_ERROR.
        if (!isShowAllowed() || !isReadyToShow() || nativeHandler == null || campaign == null) {
            notifyShowError(
                adShowedListener,
                if (isFrequencyAllowed()) ErrorCode.SHOW_ERROR else ErrorCode.REJECT_BY_FREQUENCY
            )
            return
        }

        val nativeView = LayoutInflater.from(context)
            .inflate(R.layout.weldero_mintegral_native_full, null) as ViewGroup
        // Non-null here, because the check above returns when campaign is null.
        val cp = campaign!!

        // A missing or mistyped view stops filling the remaining fields but not the show; the
        // exception is only printed.
        try {
            val adMedia = nativeView.findViewById<MBMediaView>(R.id.ad_media)
            adMedia?.setNativeAd(cp)
            val headline = nativeView.findViewById<TextView>(R.id.ad_headline)
            headline?.text = cp.appName
            val body = nativeView.findViewById<TextView>(R.id.ad_body)
            body?.text = cp.appDesc
            val cta = nativeView.findViewById<TextView>(R.id.ad_call_to_action)
            cta?.text = cp.adCall
            val appIcon: View = nativeView.findViewById(R.id.ad_logo)
            BitmapDownloadTask(appIcon as ImageView).execute(cp.getIconUrl())
            nativeView.findViewById<MBAdChoice>(R.id.ad_icon)?.setCampaign(cp)
            nativeView.findViewById<RatingBar>(R.id.ad_stars)?.rating = cp.rating.toFloat()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // A value of -1 means the request asked for no CTA tint or background style.
        if (request.getColorCTA() != -1) {
            val cta: Button? = nativeView.findViewById(R.id.ad_call_to_action)
            cta?.backgroundTintList = ColorStateList.valueOf(request.getColorCTA())
            val ads: TextView? = nativeView.findViewById(R.id.tv_ads)
            ads?.backgroundTintList = ColorStateList.valueOf(request.getColorCTA())
        }
        if (request.getStyle() != -1) {
            nativeView.setBackgroundResource(request.getStyle())
        }

        FullScreenAdLauncher.launch(context, nativeView, NativeLifecycleListener(this, request, context))
    }

    override fun load(request: AdRequest, showOnLoad: Boolean) {
        if (!isFrequencyAllowed()) {
            handleRejected(request, true)
            return
        }
        val context = request.context
        if (isReadyToShow()) {
            onLoadCompleted(showOnLoad, request, false)
            return
        }
        val nativeProperties: Map<String, Any> =
            MBNativeHandler.getNativeProperties(credentials.firstPart, credentials.secondPart)
        AdSdkInitializer.initNetwork(
            context,
            AdNetwork.MINTEGRAL,
            appKeyId,
            MintegralNativeFullScreenLoadListener(this, nativeProperties, context, request, showOnLoad)
        )
    }

    /**
     * Adds the loaded flag and a held campaign to the base class rule.
     */
    override fun isShowAllowed(): Boolean = loaded && super.isShowAllowed() && campaign != null

    /**
     * Does not call the base version: readiness here needs only a handler and a campaign.
     */
    override fun isReadyToShow(): Boolean = nativeHandler != null && campaign != null

    override fun release() {
        super.release()

        campaign = null
        nativeHandler?.release()
        nativeHandler = null
    }

    companion object {
        fun createAdUnit(unitId: String) = AdUnitKey(unitId)
    }
}
