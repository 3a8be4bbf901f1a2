/*
 * On Vungle init success, creates an InterstitialAd for owner.adCode with a default AdConfig,
 * attaches a VungleInterstitialListener, starts loading and stores the ad on the owner. An init
 * failure is reported as a load timeout.
 */
package ad.vungle

import android.content.Context
import com.vungle.ads.AdConfig
import com.vungle.ads.InterstitialAd
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.interfaces.InitAdListener
import io.weldero.mobile.ads.model.ErrorCode

internal class VungleInterstitialLoadListener(
    private val context: Context,
    private val request: AdRequest,
    private val owner: VungleInterstitialAd,
    private val showOnLoad: Boolean
) : InitAdListener {
    override fun onError(code: ErrorCode) {
        owner.onLoadTimeout(request)
    }

    override fun onDone() {
        val inter = InterstitialAd(context, owner.adCode, AdConfig())
        inter.adListener = VungleInterstitialListener(context, request, owner, showOnLoad)
        inter.load()
        // Once this is stored, VungleInterstitialAd.load stops starting new inits until a callback
        // clears the field or the base readiness check fails.
        owner.interstitialAd = inter
    }
}
