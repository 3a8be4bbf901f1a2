package ads.internal

import io.weldero.mobile.ads.base.AdRequest

/**
 * Removes all child views from the request's view.
 */
class ViewClearJob(
    private val request: AdRequest
) {
    fun run() {
        // Does nothing when the request has no view.
        request.view?.removeAllViews()
    }
}
