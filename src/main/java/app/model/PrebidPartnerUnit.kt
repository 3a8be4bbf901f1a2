/*
 * Links a partner unit id to a bidder code, with a mutable BidStatus.
 */
package app.model

data class PrebidPartnerUnit(
    val partnerUnitId: String,
    val bidderCode: String,
    var status: BidStatus,
)
