/*
 * Codes run from 0 for Unknown up to 3 for Fail.
 */
package app.model

/**
 * A Prebid bidder's outcome; code is what the prebid report sends.
 */
enum class BidStatus(val code: Int) {
    Unknown(0),
    Response(1),
    Win(2),
    Fail(3)
}
