/*
 * Shows the parent's held interstitial, and does nothing when it is null.
 */
package ads.inmobi

internal suspend fun InterstitialShowCoroutine(parent: InMobiInterstitialAd) {
    parent.interstitial?.show()
}
