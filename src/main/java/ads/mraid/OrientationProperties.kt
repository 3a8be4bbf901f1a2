package ads.mraid

/**
 * Holds MRAID orientation settings; forceOrientation is kept as a raw string.
 */
data class OrientationProperties(
    val allowOrientationChange: Boolean,
    val forceOrientation: String
)
