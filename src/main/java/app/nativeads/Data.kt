/*
 * Immutable record holding a string value with an integer type that may be null.
 */
package app.nativeads

data class Data(
    val type: Int?,
    val value: String
)
