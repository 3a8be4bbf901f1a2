package ads.mraid

/**
 * Writes the current ad unit frequency counters to SharedPreferences.
 */
class SkipAdUnitSaver {
    fun save() {
        // Reading counters.value loads them first if still unread.
        PrefsStore.putString(
            FrequencyLimiter.FREQUENCY_KEY,
            AdHelper.run { FrequencyLimiter.counters.value.getPartner() }
        )
    }
}
