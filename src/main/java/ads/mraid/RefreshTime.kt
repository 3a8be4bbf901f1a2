package ads.mraid

/**
 * Pairs a refresh runnable with the index that RefreshScheduler orders and cancels by.
 */
data class RefreshTime(val index: Long, val runnable: Runnable)
