/*
 * Fixed pair of a forced orientation string and a flag that allows orientation changes.
 */
package ads.mraid

data class OrientationProperties(
    val forceOrientation: String,
    val allowOrientationChange: Boolean
)
