/*
 * Ties an ad unit id to its AdFormat.
 */
package app.model

data class AdUnit(
    val adUnitId: String,
    val adFormat: AdFormat,
)
