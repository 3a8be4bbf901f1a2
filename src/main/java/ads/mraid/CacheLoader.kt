/*
 * Parses a stored string of ad unit records into a map of SkipAdUnit values and keeps one map per
 * preference key in memory. Every later call for that key returns the same mutable map, so
 * callers' changes to it are shared until they are written back.
 */
package ads.mraid


object CacheLoader {
    private val cache = hashMapOf<String, MutableMap<String, SkipAdUnit>>()

    /*
     * Stored format: entries separated by ";", each "adUnit,maxShow,maxTime,currentShow,startTime".
     * Entries without exactly five fields are skipped.
     */
    fun loadMap(key: String): MutableMap<String, SkipAdUnit> {
        val c = cache[key]
        // A cached map is returned even if the preference changed later. A key with nothing stored
        // caches an empty map.
        if (c != null) {
            return c
        }
        val result = mutableMapOf<String, SkipAdUnit>()
        val data = PrefsStore.sharedPreferences.getString(key, null)
        data?.split(";")?.forEach { part ->
            val item = part.split(",")
            if (item.size == 5) {
                val adUnit = item[0]
                // For example, "u1,5,x,2,100" yields maxShow 5, maxTime -1 and currentShow 2.
                val maxShow = item[1].toLongOrNull() ?: -1
                val maxTime = item[2].toLongOrNull() ?: -1
                val currentShow = item[3].toLongOrNull() ?: 0
                val startTime = item[4].toLongOrNull() ?: 0
                result[adUnit] = SkipAdUnit(maxShow, maxTime, currentShow, startTime)
            }
        }
        cache[key] = result
        return result
    }
}
