/*
 * Runs when InMobi SDK init ends for a banner load. It creates the banner from the numeric ad id
 * and picks a height from the request's size. It sizes the banner to the container or screen
 * width, attaches a BannerEventListener and starts the owner's load timer before calling load. An
 * init error is reported as a load timeout.
 */
package ads.inmobi

import android.content.Context
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.applovin.sdk.AppLovinSdkUtils
import com.inmobi.ads.InMobiBanner
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.base.BannerAdRequest
import io.weldero.mobile.ads.base.NativeAdRequest
import io.weldero.mobile.ads.interfaces.InitAdListener
import io.weldero.mobile.ads.model.ErrorCode
import app.ads.config.AdEvent2

internal class BannerInitListener(
    val owner: InMobiBannerAd,
    val context: Context,
    val adId: Long?,
    val request: AdRequest,
    val container: ViewGroup?,
    val forceShow:Boolean
) : InitAdListener {

    override fun onDone() {
        // adId must be non-null by now, because the non-null assertion throws if init completes
        // with a null id.
        owner.banner = InMobiBanner(context, adId!!)

        // Example: a NativeAdRequest with sizeType Big maps to AdTag.Big, and a BannerAdRequest
        // with no tag falls back to Small.
        val tag = when (request) {
            is BannerAdRequest -> request.tag ?: BannerAdRequest.AdTag.Small
            is NativeAdRequest -> when (request.sizeType) {
                NativeAdRequest.Type.Medium -> BannerAdRequest.AdTag.Medium
                NativeAdRequest.Type.Big -> BannerAdRequest.AdTag.Big
                NativeAdRequest.Type.Full -> BannerAdRequest.AdTag.Full
                else -> BannerAdRequest.AdTag.Small
            }
            else -> BannerAdRequest.AdTag.Small
        }

        // Heights are in dp: Medium 250, Big 100, and Small, Full or any other tag 50.
        val h = when (tag) {
            BannerAdRequest.AdTag.Medium -> 250
            BannerAdRequest.AdTag.Big -> 100
            else -> 50
        }

        // Uses the container width when a container is given, otherwise the screen width, both
        // converted to dp.
        val w =
            AppLovinSdkUtils.pxToDp(
                context,
                container?.width ?: context.resources.displayMetrics.widthPixels
            )

        owner.banner?.setBannerSize(w, h)
        // The banner fills the width; the height in dp is converted to px.
        owner.banner?.layoutParams =
            RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AppLovinSdkUtils.dpToPx(context, h))
        // The listener is set before load() so no callback from this load can be missed.
        owner.banner?.setListener(BannerEventListener(owner, request, forceShow))
        // The timer is started before load() is called, so it is already running when any listener
        // callback arrives.
        owner.startLoadTimer(
            owner.timeoutMillis,
            request
        )
        owner.banner?.load()
        owner.reportMetrics(AdEvent2.PA_Loaded, null)
    }

    override fun onError(code: ErrorCode) {
        owner.onLoadTimeout(
            request
        )
    }
}
