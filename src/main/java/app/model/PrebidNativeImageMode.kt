/*
 * Describes a native image requirement as an ImageType with minimum width and height.
 */
package app.model

data class PrebidNativeImageMode(
    val type: ImageType,
    val minWidth: Int,
    val minHeight: Int,
)
