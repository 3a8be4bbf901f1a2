/*
 * Two orientations; WeldeRoBannerAd treats every non-portrait configuration as Landscape.
 */
package ads.mraid

/**
 * MRAID orientation; value is the string written into the orientation JSON.
 */
enum class Orientation(val value: String) {
    Portrait("portrait"),
    Landscape("landscape")
}
