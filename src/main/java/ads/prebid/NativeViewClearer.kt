/*
 * Removes all children of the owner's container's inner container when both exist, then clears
 * owner.container.
 */
package ads.prebid

class NativeViewClearer(private val owner: PrebidNativeFullScreenAd) {
    fun clear() {
        owner.container?.let {
            val container = it.container
            if (it != null && container != null) {
                it.container?.removeAllViews()
            }
            owner.container = null
        }
    }
}
