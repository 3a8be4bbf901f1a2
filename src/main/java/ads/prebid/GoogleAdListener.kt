package ads.prebid

import app.ads.config.AdEvent2
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import io.weldero.mobile.ads.base.AdRequest
import org.prebid.mobile.eventhandlers.AdEvent

/** Google ad listener that forwards load failures and clicks to the provider. */
internal class GoogleAdListener(
    private val host: PrebidNativeProvider,
    private val request: AdRequest,
) : AdListener() {
    /**
     * Tracks the failure for earnings first, then fails the load through the timeout path. The
     * holder is dropped, so the next load fetches again.
     */
    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        super.onAdFailedToLoad(loadAdError)
        host.earningsTracker.updateStatus(AdEvent.FAILED)
        host.nativeAdHolder = null
        host.onLoadTimeout(request)
    }

    override fun onAdClicked() {
        super.onAdClicked()
        // Clicks carry no extra payload.
        host.reportMetrics(AdEvent2.Requests, null)
    }
}
