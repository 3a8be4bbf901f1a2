/*
 * Routes InMobi native callbacks on the backup path to the owner. A successful load calls
 * onLoadResult with showOnLoad and a fixed false flag. Payload-creation and load failures both end
 * through onLoadTimeout, and a click reports the Requests metric.
 */
package ads.inmobi

import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiNative
import com.inmobi.ads.listeners.NativeAdEventListener
import io.weldero.mobile.ads.base.AdRequest
import app.ads.config.AdEvent2

class InMobiBackupNativeListener(
    private val owner: InMobiNativeFullScreenAd,
    private val showOnLoad: Boolean,
    private val request: AdRequest
) : NativeAdEventListener() {
    override fun onRequestPayloadCreationFailed(status: InMobiAdRequestStatus) {
        super.onRequestPayloadCreationFailed(status)
        owner.onLoadTimeout(request)
    }

    override fun onAdClicked(ad: InMobiNative) {
        super.onAdClicked(ad)
        owner.reportMetrics(AdEvent2.Requests, null)
    }

    override fun onAdLoadSucceeded(ad: InMobiNative, info: AdMetaInfo) {
        super.onAdLoadSucceeded(ad, info)
        owner.onLoadResult(showOnLoad, request, false)
    }

    override fun onAdLoadFailed(inMobiNative: InMobiNative, status: InMobiAdRequestStatus) {
        super.onAdLoadFailed(inMobiNative, status)
        // Only a load failure clears the owner's nativeAd; a payload-creation failure leaves it
        // set.
        owner.nativeAd = null
        owner.onLoadTimeout(request)
    }
}
