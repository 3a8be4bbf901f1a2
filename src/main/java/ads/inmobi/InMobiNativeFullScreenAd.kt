/*
 * Shows an InMobi native ad as a full-screen view. load parses the ad code as a numeric placement
 * id and checks the frequency limits. Unless nativeAd is already set, it then starts
 * InMobiBackupNativeInitRoutine on WeldeRoAdUtils.scope. show needs both the loaded flag and a
 * non-null nativeAd. It inflates the full-screen layout, fills it from the native ad, applies the
 * request's colour and style, and hands the view to FullScreenAdLauncher. release destroys the
 * native ad so that a later load starts fresh.
 */
package ads.inmobi

import ads.mraid.AdHelper.getColorCTA
import ads.mraid.AdHelper.getStyle

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import com.inmobi.ads.InMobiNative
import io.weldero.mobile.ads.R
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.model.ErrorCode
import ads.config.BitmapDownloadTask
import ads.core.FrequencyAd
import ads.internal.WeldeRoAdUtils
import ads.mraid.AdHelper
import ads.mraid.FullScreenAdLauncher
import kotlinx.coroutines.launch

class InMobiNativeFullScreenAd(
    id: String,
    adCode: String,
    appKeyId: String,
    capPerHour: Long,
    cooldownMs: Long,
    minGapMs: Long,
    val loadTimeoutMs: Long,
) : FrequencyAd(id, adCode, appKeyId, capPerHour, cooldownMs, minGapMs) {

    /**
     * Holds the loaded native ad; isReadyToShow reports ready only while this is non-null, and
     * release destroys and clears it.
     */
    var nativeAd: InMobiNative? = null

    override fun show(request: AdRequest) {
        this.adShowedListener = request.adShowedListener
        val ctx: Context = request.context
        // Either check failing ends the show with an error; the code is REJECT_BY_FREQUENCY only
        // when the frequency limits are what block it, otherwise SHOW_ERROR.
        if (!isShowAllowed() || !isReadyToShow()) {
            notifyShowError(
                adShowedListener,
                if (isFrequencyAllowed()) ErrorCode.SHOW_ERROR else ErrorCode.REJECT_BY_FREQUENCY
            )
            return
        }

        val ad = nativeAd
        if (ad != null) {
            val inflate: ViewGroup =
                LayoutInflater.from(ctx).inflate(R.layout.weldero_inmobi_native_full, null) as ViewGroup

            // A failure while filling the views is only printed, so the ad is still launched with
            // whatever fields were set before the exception.
            try {
                val media = inflate.findViewById<ViewGroup>(R.id.ad_media)
                if (media.visibility == View.VISIBLE) {
                    // The primary media view is added only if the media slot is visible in the
                    // inflated layout.
                    media.addView(ad.getPrimaryViewOfWidth(ctx, null, media, inflate.width))
                }
                inflate.findViewById<TextView?>(R.id.ad_headline)?.text = ad.adTitle
                inflate.findViewById<TextView?>(R.id.ad_body)?.text = ad.adDescription
                inflate.findViewById<TextView?>(R.id.ad_call_to_action)?.text = ad.adCtaText

                val iconView: ImageView = inflate.findViewById<View>(R.id.ad_logo) as ImageView
                // The icon URL goes to BitmapDownloadTask, which was given the logo view to fill.
                val downloader = BitmapDownloadTask(iconView)
                downloader.execute(ad.adIconUrl)

                inflate.findViewById<RatingBar?>(R.id.ad_stars)?.rating = ad.adRating.toFloat()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

            // A value of -1 means no colour was set; otherwise the same tint is applied to the
            // call-to-action button and the ads label.
            if (request.getColorCTA() != -1) {
                inflate.findViewById<Button?>(R.id.ad_call_to_action)?.backgroundTintList =
                    ColorStateList.valueOf(request.getColorCTA())
                inflate.findViewById<TextView?>(R.id.tv_ads)?.backgroundTintList =
                    ColorStateList.valueOf(request.getColorCTA())
            }
            if (request.getStyle() != -1) {
                inflate.setBackgroundResource(request.getStyle())
            }

            FullScreenAdLauncher.launch(ctx, inflate, NativeAdShowListener(this, request, ctx))
        } else {
            notifyShowError(adShowedListener, ErrorCode.SHOW_ERROR)
        }
    }

    override fun load(request: AdRequest, autoShow: Boolean) {
        val pid = adCode.toLongOrNull()
        if (pid == null) {
            // An ad code that is not a valid Long, for example "abc", is reported as a load
            // timeout rather than as an error.
            onLoadTimeout(request)
            return
        }
        // A frequency block rejects the load.
        if (!isFrequencyAllowed()) {
            handleRejected(request, true)
            return
        }
        val ctx: Context = request.context
        // A native ad kept from an earlier load is reused and completion is reported at once;
        // otherwise loading runs in a coroutine.
        if (isReadyToShow()) {
            onLoadCompleted(autoShow, request, false)
        } else {
            WeldeRoAdUtils.scope.launch {
                InMobiBackupNativeInitRoutine(ctx, this@InMobiNativeFullScreenAd, pid, request, autoShow).run()
            }
        }
    }

    override fun isShowAllowed(): Boolean {
        return this.loaded && super.isShowAllowed()
    }

    override fun isReadyToShow(): Boolean {
        return this.nativeAd != null
    }

    override fun release() {
        super.release()
        this.nativeAd?.destroy()
        this.nativeAd = null
    }

    override fun getPartnerName(): String = AdHelper.md5("InMobiNativeFullScreen")
}
