/*
 * Second stage of an InMobi interstitial load. Once init succeeds, the parent gets a new
 * interstitial whose listener carries the request, the showOnLoad flag and the context, then the
 * timer starts and the load begins. An init error skips creation.
 */
package ads.inmobi

import android.content.Context
import app.ads.config.AdEvent2
import com.inmobi.ads.InMobiInterstitial
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.interfaces.InitAdListener
import io.weldero.mobile.ads.model.ErrorCode

/**
 * Runs after the InMobi network init. It creates the interstitial with its listener and then loads
 * it.
 */
internal class InMobiInterstitialInitListener(private val parent: InMobiInterstitialAd,
                               private val context: Context,
                               private val adId: Long,
                               private val request: AdRequest,
                               private val showOnLoad: Boolean): InitAdListener {
    override fun onDone() {
        // Each successful init replaces any interstitial the parent already holds.
        parent.interstitial = InMobiInterstitial(
            context, adId,
            InMobiInterstitialListener(parent, request, showOnLoad, context)
        )
        // The timer starts before load(), so a load that never calls back still ends through the
        // timeout.
        parent.startLoadTimer(parent.timeoutMillis, request)
        parent.interstitial?.load()
        // PA_Loaded is reported right after load() is started, before any result arrives.
        parent.reportMetrics(AdEvent2.PA_Loaded, null)
    }

    override fun onError(code: ErrorCode) {
        // An init failure ends as a timeout, and interstitial stays unset.
        parent.onLoadTimeout(request)
    }

}
