package app.model

data class AdModel(
    val adNets: List<AdNetwork>,
    val id: String
) {
    /**
     * Takes id first and builds the same object as the primary constructor.
     */
    constructor(id: String, adNets: List<AdNetwork>) : this(adNets, id)
}
