/*
 * Loads and shows a Prebid interstitial through InterstitialAdUnit, using ad formats taken from
 * the shared BidStatusTracker. load returns early when frequency blocks it or a fresh ad already
 * exists. Otherwise it creates the unit, using a GAM event handler when the config asks for it and
 * the context is an Activity. It then attaches PrebidInterstitialUnitListener, optionally arms a
 * load timer and loads. show needs an Activity context, and paid events from the GAM handler come
 * back through onAdValue as revenue.
 */
package ads.prebid

import ads.core.FrequencyAd
import ads.mraid.ActivityContexts
import ads.mraid.AdHelper
import ads.mraid.AdLogger
import ads.mraid.BidStatusTracker
import android.app.Activity
import app.ads.config.AdEvent2
import app.ads.config.Revenue
import app.model.PrebidConfig
import app.model.PrebidAdServer
import com.google.android.gms.ads.AdValue
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.model.ErrorCode
import org.prebid.mobile.api.rendering.InterstitialAdUnit

class PrebidInterstitial(
    id: String,
    adCode:String,
    appKeyId:String,
    refreshTimeout: Long,
    loadTimeout: Long,
    impressionLimit: Long,
    private val config: PrebidConfig?
): FrequencyAd(id, adCode, appKeyId, refreshTimeout, loadTimeout, impressionLimit){

    @JvmField
    var interstitialUnit: InterstitialAdUnit? = null
    @JvmField
    val adState = BidStatusTracker(config?.partnerSettings ?: id, config)
    override fun load(request: AdRequest, isCheckLoad: Boolean) {
        if(!isFrequencyAllowed()){
            handleRejected(request, false)
            return
        }

        if(isReadyToShow()){
            onLoadCompleted(isCheckLoad, request, true)
            return
        }

        val context = request.context
        // Stored at load as well as at show, so load callbacks can reach the caller's listener.
        adShowedListener =request.adShowedListener

        val adUnitFormats = adState.getAdUnitFormats()

        // The plain unit is created first and kept unless the GAM branch below replaces it.
        interstitialUnit = InterstitialAdUnit(
            ActivityContexts.resolveActivity(context),
            adCode,
            adUnitFormats
        )

        config?.let {
            // The GAM handler is only used when the context itself is an Activity. Other contexts
            // keep the plain unit, which gets its Activity from ActivityContexts.resolveActivity.
            if (it.prebidMethod == PrebidAdServer.GAM_PREBID_RENDERING && context is Activity) {
                it.partnerSettings?.let { id ->
                    val eventHandler = PrebidInterstitialEventHandler(
                        context,
                        id,
                        this
                    )
                    .apply {
                        // The lambda assigned to h forwards each AdValue it receives to onAdValue
                        // for this instance.
                        h = onPaid@{
                            onAdValue(this@PrebidInterstitial, it)
                        }
                        i = PrebidClickListenerAdapter(this@PrebidInterstitial)
                    }
                    interstitialUnit = InterstitialAdUnit(
                        ActivityContexts.resolveActivity(context),
                        adCode,
                        adUnitFormats,
                        eventHandler
                    )
                }
            }
        }

        val loadListener = PrebidInterstitialUnitListener(
            this,
            isCheckLoad,
            request,
            context
        )
        interstitialUnit?.setInterstitialAdUnitListener(loadListener)

        // No timer is armed when refreshTimeout is zero or negative.
        if(refreshTimeout > 0) {
            startLoadTimer(refreshTimeout, request)
        }

        interstitialUnit?.loadAd()
    }

    override fun show(request: AdRequest) {
        adShowedListener = request.adShowedListener
        val context = request.context
        AdLogger.logDebug("call show full")
        if(isShowAllowed() && isReadyToShow()){
            // A non-Activity context fails with SHOW_ERROR, even after the checks have passed.
            if(context is Activity){
                AdLogger.logDebug("call show full")
                interstitialUnit?.show()
            } else {
                notifyShowError(adShowedListener, ErrorCode.SHOW_ERROR)
            }
        } else {
            val error = if(isFrequencyAllowed()) ErrorCode.SHOW_ERROR else ErrorCode.REJECT_BY_FREQUENCY
            notifyShowError(adShowedListener, error)
        }
    }

    override fun isShowAllowed(): Boolean {
        // A missing unit, a show already in progress or an ad older than one hour all block
        // showing.
        return interstitialUnit != null && isFrequencyAllowed() && !showing && isFreshWithinHours(1L)
    }

    override fun release() {
        super.release()
        // The unit is destroyed before the reference is cleared, and the tracker is reset last.
        interstitialUnit?.destroy()
        interstitialUnit = null
        adState.reset()
    }

    override fun isReadyToShow(): Boolean {
        return loaded && isFreshWithinHours(1L)
    }

    override fun isPrebid(): Boolean {
        return true
    }

    override fun getPartnerId(): String {
        return adState.bidder
    }

    override fun getPartnerName(): String {
        return AdHelper.md5("PrebidInterstitial")
    }

    companion object {
        private fun onAdValue(interstitial: PrebidInterstitial, adValue: AdValue) {
            AdLogger.logDebug("adValue Prebid Interstitial :$adValue")
            // valueMicros divided by 1,000,000 gives whole currency units, so 250,000 micros is
            // reported as 0.25.
            interstitial.reportMetrics(
                AdEvent2.EstEarning,
                Revenue(
                    adValue.valueMicros / 1_000_000.0,
                    adValue.currencyCode
                )
            )
        }
    }
}
