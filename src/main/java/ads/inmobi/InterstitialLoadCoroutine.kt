package ads.inmobi

import ads.mraid.AdSdkInitializer
import android.content.Context
import app.model.AdNetwork
import io.weldero.mobile.ads.base.AdRequest

/**
 * Initialises InMobi with the parent's app key. InMobiInterstitialInitListener then creates and
 * loads the ad once init is done.
 */
internal suspend fun InterstitialLoadCoroutine(context: Context,
                                              parent: InMobiInterstitialAd,
                                              adId: Long,
                                              request: AdRequest,
                                              showOnLoad: Boolean) {
    AdSdkInitializer.initNetwork(
        context, AdNetwork.INMOBI, parent.appKeyId,
        InMobiInterstitialInitListener(parent, context, adId, request, showOnLoad)
    )
}
