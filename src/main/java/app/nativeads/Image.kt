/*
 * Immutable record pairing an integer type with a URL string.
 */
package app.nativeads

data class Image(
    val type: Int,
    val url: String
)
