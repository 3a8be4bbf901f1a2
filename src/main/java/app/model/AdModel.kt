/*
 * Holds an ad id with its mutable list of AdConfig2 entries.
 */
package app.model

data class AdModel(
    val adNets: MutableList<AdConfig2>,
    val adId: String
) {
    /**
     * Takes the id first and forwards both arguments to the primary constructor.
     */
    constructor(adId: String, adNets: MutableList<AdConfig2>) : this(adNets, adId)
}
