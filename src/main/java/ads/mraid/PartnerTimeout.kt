/*
 * Pairs a partner id with a Runnable, and toString prints both under the TimeOut label.
 */
package ads.mraid

internal data class PartnerTimeout (val partNerId: String, val countDownTimer: Runnable) {
    override fun toString(): String =
        "TimeOut(partNerId=$partNerId, countDownTimer=$countDownTimer)"
}
