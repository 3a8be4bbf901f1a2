/*
 * Relays a loader's outcome to the listener held by the wrapped AdRequest. Success is forwarded on
 * the main scope through loadedCoroutine. NO_AD and NO_VIEW_TO_ATTACH go straight to that
 * listener, while every other error clones the request with this listener and runs rejectCoroutine
 * on the I/O scope.
 */
package ads.internal

import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.interfaces.AdLoaderListener
import io.weldero.mobile.ads.model.ErrorCode
import io.weldero.mobile.ads.pub.WeldeRoAd
import kotlinx.coroutines.launch

// Listener for onLoaded() and onError().
class AdLoaderListenerImpl(
    private val adShow: AdRequest,
    private val request: WeldeRoAd,
    private val uniqueId: String,
) : AdLoaderListener {
    override fun onLoaded() {
        request.mainScope.launch {
            loadedCoroutine(adShow)
        }
    }

    override fun onError(code: ErrorCode) {
        if (code == ErrorCode.NO_AD || code == ErrorCode.NO_VIEW_TO_ATTACH)
            adShow.adLoaderListener?.onError(code)
        else {
            val clone = adShow.clone(this@AdLoaderListenerImpl)
            request.ioScope.launch {
                rejectCoroutine(request, uniqueId, code, clone)
            }
        }
    }
}
