/*
 * Builds one string from FrequencyStore.frequencyMap and saves it under KEY_SKIP_CONFIG_UNIT. Each
 * outer entry is written as its key and "=", then its unit records, and ends with ";".
 */
package ads.mraid

class ConfigSaver {
    fun save() {
        val FREQUENCY_KEY_CFG =
            "KEY_SKIP_CONFIG_UNIT" // SharedPreferences key
        val list = FrequencyStore.frequencyMap
        val sb = StringBuilder()
        try {
            list.forEach { entry ->
                sb.append(entry.key).append("=")
                entry.value.forEachIndexed { index, (adUnit, adCacheEntry) ->
                    sb.append(adUnit).append(",")
                    sb.append("${adCacheEntry.maxShow},${adCacheEntry.maxTime},${adCacheEntry.currentShow},${adCacheEntry.startTime}")
                    // The "|" goes only between records, so two units give
                    // "k=a,1,2,3,4|b,5,6,7,8;".
                    if (index < entry.value.size - 1) {
                        sb.append("|")
                    }
                }
                sb.append(";")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // If the loop throws, the part built so far is still saved.
        PrefsStore.putString(FREQUENCY_KEY_CFG, sb.toString())
    }
}
