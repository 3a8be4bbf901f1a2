/*
 * Starts a banner load by asking AdSdkInitializer to set up the InMobi network with the owner's
 * app key. It passes a BannerInitListener that carries this request's id, container and forceShow
 * flag.
 */
package ads.inmobi

import android.content.Context
import android.view.ViewGroup
import io.weldero.mobile.ads.base.AdRequest
import ads.mraid.AdSdkInitializer
import app.model.AdNetwork

internal class BannerLoadAction(
    val context: Context,
    val owner: InMobiBannerAd,
    val adId: Long?,
    val request: AdRequest,
    val container: ViewGroup?,
    val forceShow:Boolean
) {

    fun run() {
        AdSdkInitializer.initNetwork(
            context,
            AdNetwork.INMOBI,
            owner.appKeyId,
            BannerInitListener(
                owner, context, adId, request, container, forceShow
            )
        )

    }
}
