/*
 * Passes a load success on to the request's loader listener, if it has one.
 */
package ads.internal

import io.weldero.mobile.ads.base.AdRequest

internal
fun loadedCoroutine(adShow: AdRequest) {
    adShow.adLoaderListener?.onLoaded()
}
