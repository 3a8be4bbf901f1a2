/*
 * Immutable record tying one Link to a list of Asset entries.
 */
package app.nativeads

data class NativeAd(
    val link: Link,
    val assets: List<Asset>
)
