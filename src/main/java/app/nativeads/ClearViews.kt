/*
 * Empties a native ad's renderer container and then drops the renderer itself.
 */
package app.nativeads

internal fun clearViews(adController: WeldeRoNativeAd) {
    // Views are removed before the renderer reference is dropped, since afterwards they are
    // unreachable.
    adController.renderer?.viewGroup?.removeAllViews()
    adController.renderer = null
}
