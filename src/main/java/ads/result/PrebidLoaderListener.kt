package ads.result

import app.model.AdConfig2
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.interfaces.AdLoaderListener
import io.weldero.mobile.ads.model.ErrorCode
import kotlin.jvm.internal.Ref

internal class PrebidLoaderListener(
    private val request: AdRequest,
    private val config: AdConfig2,
    private val requestRef: Ref.ObjectRef<AdRequest?>
) : AdLoaderListener {
    override fun onLoaded() {
        request.adLoaderListener?.onLoaded()
        // Uses the cloned request once it has been set, falling back to the original; with no
        // adapter kept to show, a copy without this listener, whose onLoaded would show again. The
        // caller's listener is notified before the ad is loaded or shown.
        val showRequest = requestRef.element ?: request
        config.loadOrShowAd(if (config.cachedAd != null) showRequest else showRequest.clone(null), true)
    }

    override fun onError(code: ErrorCode) {
        // Errors are only forwarded; nothing is loaded or shown.
        request.adLoaderListener?.onError(code)
    }
}
