/*
 * When InMobi network init completes, builds the owner's InMobiNative with a backup listener,
 * starts the owner's load timer, sends the ad request and reports PA_Loaded; an init error ends
 * the request through the owner's onLoadTimeout.
 */
package ads.inmobi

import android.content.Context
import com.inmobi.ads.InMobiNative
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.interfaces.InitAdListener
import io.weldero.mobile.ads.model.ErrorCode
import app.ads.config.AdEvent2

class InMobiBackupNativeInitListener(
    private val owner: InMobiNativeFullScreenAd,
    private val context: Context, private val placementId: Long, private val request: AdRequest,
    private val showOnLoad: Boolean,
) : InitAdListener {
    override fun onDone() {
        owner.nativeAd = InMobiNative(
            context,
            placementId,
            InMobiBackupNativeListener(owner, showOnLoad, request)
        )
        // The timer uses the owner's loadTimeoutMs and starts before load() sends the request.
        owner.startLoadTimer(owner.loadTimeoutMs, request)
        owner.nativeAd?.load()
        owner.reportMetrics(AdEvent2.PA_Loaded, null)
    }

    override fun onError(errorCode: ErrorCode) {
        owner.onLoadTimeout(request)
    }
}
