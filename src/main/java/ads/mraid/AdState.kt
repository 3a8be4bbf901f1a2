/*
 * Names the three MRAID view states; banners start their bridge in Loading.
 */
package ads.mraid

/**
 * MRAID view state; value is the string that mraid.getState() returns.
 */
enum class AdState(val value: String) {
    Loading("loading"),
    Expanded("expanded"),
    HIDDEN("hidden")
}
