/*
 * AUTO is the direct path; PREBID and VAST name the other two.
 */
package app.model

/**
 * How a partner unit is delivered (the server's partnerUnitType): direct, through Prebid, or as
 * VAST video.
 */
enum class DeliveryMode {
    AUTO,
    PREBID,
    VAST
}
