/*
 * Loads and shows an InMobi interstitial. When an interstitial is already ready, load skips the
 * network and reports completion at once. Otherwise it starts InterstitialLoadCoroutine, which
 * initialises InMobi and leaves creating and loading the ad to its listener. show needs an
 * Activity context and then calls InterstitialShowCoroutine. The interstitial field is the shared
 * state: isReadyToShow depends on it, load failures clear it, and release drops it.
 */
package ads.inmobi

import ads.core.FrequencyAd
import ads.internal.WeldeRoAdUtils
import ads.mraid.AdHelper
import android.app.Activity
import com.inmobi.ads.InMobiInterstitial
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.model.ErrorCode
import kotlinx.coroutines.launch

internal class InMobiInterstitialAd(

    id: String,
    adCode: String,
    appKeyId: String,
    viewTime: Long,
    deploymentId: Long,
    paidId: Long,
    val timeoutMillis: Long

) : FrequencyAd(id, adCode, appKeyId, viewTime, deploymentId, paidId) {

    var interstitial: InMobiInterstitial? = null

    override fun show(request: AdRequest) {
        val context = request.context
        adShowedListener = request.adShowedListener
        // This check comes before the Activity test, so a frequency rejection reports
        // REJECT_BY_FREQUENCY even when the context is not an Activity.
        if (!isShowAllowed()) {
            notifyShowError(adShowedListener, if (isFrequencyAllowed()) ErrorCode.SHOW_ERROR
            else ErrorCode.REJECT_BY_FREQUENCY)
            return
        }
        if (context is Activity) {
            WeldeRoAdUtils.scope.launch {
                InterstitialShowCoroutine(this@InMobiInterstitialAd)
            }
        } else
            notifyShowError(adShowedListener, ErrorCode.SHOW_ERROR)
    }

    override fun isReadyToShow(): Boolean {
        return interstitial != null && super.isReadyToShow()
    }

    override fun load(request: AdRequest, showOnLoad: Boolean) {
        val adId = adCode.toLongOrNull()
        if (adId != null) {
            if (isFrequencyAllowed()) {
                // A ready interstitial is reused, and onLoadCompleted gets true in place of a new
                // coroutine.
                if (!isReadyToShow()) {
                    val context = request.context
                    WeldeRoAdUtils.scope.launch {
                        InterstitialLoadCoroutine(context, this@InMobiInterstitialAd, adId, request, showOnLoad)
                    }
                } else
                    onLoadCompleted(showOnLoad, request, true)
            } else
                handleRejected(request, false)
        } else
            onLoadTimeout(request)
    }

    override fun release() {
        super.release()
        interstitial = null
    }

    override fun getPartnerName(): String {
        return AdHelper.md5("InMobiInterstitial")
    }
}
