package ads.mraid

/**
 * Writes the cached entries stored under [key] back to SharedPreferences.
 */
class CachePersister(private val key: String) {

    fun persist() {
        // Uses the in-memory map when present, otherwise rereads the stored string.
        val data = CacheLoader.loadMap(key)
        val value = AdHelper.run { data.getCache() }
        PrefsStore.putString(key, value)
    }
}
