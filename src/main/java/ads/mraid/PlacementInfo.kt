/*
 * Inline is the only placement type, and every WeldeRoBannerAd bridge uses it.
 */
package ads.mraid

/**
 * MRAID placement type; value is the string that mraid.getPlacementType() returns.
 */
enum class PlacementInfo(val value: String) {
    Inline("inline")
}
