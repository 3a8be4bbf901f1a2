/*
 * Fixed resize request: width and height in ints, a close position string and an offscreen flag.
 */
package ads.mraid

data class ResizeProperties(
    val width: Int,
    val height: Int,
    val customClosePosition: String,
    val allowOffscreen: Boolean
)
