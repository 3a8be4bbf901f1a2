package io.weldero.mobile.ads.base

class AdRequestLoader(
    private val loadController: BaseAd,
    private val request: AdRequest,
) {
    /**
     * The original request's listeners, view and flags are not carried over.
     */
    fun load() {
        loadController.release()
        // Reload with a fresh request built from the original request's context only
        loadController.load(AdRequest(AdRequest.Builder(request.context)), false)
    }
}
