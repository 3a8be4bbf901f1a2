/*
 * Immutable record holding a single URL string.
 */
package app.nativeads

data class Link(
    val url: String
)
