/*
 * Names the three full-screen direct ad kinds, each with a lowercase string value.
 */
package ads.renderer

/**
 * Kind of full-screen direct ad; value is passed to FullDirectAdActivity as the "type" extra,
 * which compares it with "rewarded".
 */
enum class FullScreenAdType(val value: String) {
    Interstitial("interstitial"),
    Open("open"),
    Rewarded("rewarded")
}
