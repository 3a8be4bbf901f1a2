package ads.inmobi

import ads.mraid.AdSdkInitializer
import android.content.Context
import app.model.AdNetwork
import io.weldero.mobile.ads.base.AdRequest

/**
 * Initialises the InMobi network with the parent's app key. Loading continues in
 * FullScreenBannerInitListener once init reports done.
 */
internal suspend fun BannerLoadCoroutine(context: Context, parent: InMobiFullScreenBannerAd, adId: Long,
                                request: AdRequest,
                                showOnLoad: Boolean) {
    AdSdkInitializer.initNetwork(
        context, AdNetwork.INMOBI, parent.appKeyId,
        FullScreenBannerInitListener(parent, context, adId, request, showOnLoad)
    )
}
