/*
 * Keeps, for each id, a list of (key, SkipAdUnit) records in memory, read lazily from a
 * shared-preferences string on first use. saveFrequency first prunes expired records for an id,
 * then replaces any record with the same key. retainFrequencies drops records whose limits no
 * longer match the current configs. Both mutators then launch ConfigSaver().save() on
 * WeldeRoAd.ioScope without waiting for it.
 */
package ads.mraid

import ads.config.FrequencyConfig
import io.weldero.mobile.ads.pub.WeldeRoAd
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.launch

object FrequencyStore {
    /**
     * The first read runs load(); every later read gets the same map, so mutations made by the
     * methods below build up in that one instance.
     */
    val frequencyMap: HashMap<String, CopyOnWriteArrayList<Pair<String, SkipAdUnit>>> by lazy {
        load()
    }

    // Stored as "id=key,v1,v2,v3,v4|key,...;id=..."
    private fun load(): HashMap<String, CopyOnWriteArrayList<Pair<String, SkipAdUnit>>> {
        val preferences = PrefsStore.sharedPreferences
        val sfConfigUnit = preferences.getString("KEY_SKIP_CONFIG_UNIT", null)
        val frequencyMap: HashMap<String, CopyOnWriteArrayList<Pair<String, SkipAdUnit>>> =
            HashMap<String, CopyOnWriteArrayList<Pair<String, SkipAdUnit>>>()
        try {
            if (sfConfigUnit == null) {
                return frequencyMap
            }
            val unitIds: List<String> = sfConfigUnit.split(";")
            for (unitId in unitIds) {
                if (unitId.isEmpty()) {
                    continue
                }
                // For example "a=k,1,2,3,4|m,5,6,7,8" yields id "a" with two pairs, keyed "k" and
                // "m".
                val array: List<String> = unitId.split("=")
                val key: String = array.get(0)
                val impressions = array.get(1)

                val impressionValues: CopyOnWriteArrayList<Pair<String, SkipAdUnit>> =
                    CopyOnWriteArrayList()
                for (impressionString in impressions.split("|")) {
                    val values: List<String> = impressionString.split(",")
                    val id = values.get(0)
                    val entry =
                        SkipAdUnit(
                            values.get(1).toLong(),
                            values.get(2).toLong(),
                            values.get(3).toLong(),
                            values.get(4).toLong()
                        )
                    impressionValues.add(Pair<String, SkipAdUnit>(id, entry))
                }
                // An id is put only after all its records parse, so an id that fails partway is
                // dropped entirely.
                frequencyMap.put(key, impressionValues)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return frequencyMap
    }

    /**
     * A record with startTime 1000 and maxTime 500 counts as expired once the clock passes 1500
     * ms.
     */
    private fun Pair<String, SkipAdUnit>.isExpired() = this.second.run {
        (startTime + maxTime) < System.currentTimeMillis()
    }

    private fun Pair<String, SkipAdUnit>.hasKey(key: String) = this.first.equals(key)
    /**
     * A record survives only if some config has the same configId, maxImpressionTime and
     * maxImpressionsPerUser; a change to any limit removes it.
     */
    private fun Pair<String, SkipAdUnit>.isListed(listFrequency: List<FrequencyConfig>) =
        listFrequency.any {
            this.first.equals(it.configId)
                    && this.second.maxTime.equals(it.maxImpressionTime)
                    && this.second.maxShow.equals(it.maxImpressionsPerUser)
        }

    fun saveFrequency(id: String, key: String, frequency: SkipAdUnit) {
        frequencyMap[id]?.removeAll { it.isExpired() }
        // Creates the list for an unknown id, so the add below always has a target.
        frequencyMap[id] = frequencyMap[id] ?: CopyOnWriteArrayList()
        // Keeps at most one record per key for each id.
        frequencyMap[id]?.removeAll { it.hasKey(key) }
        frequencyMap[id]?.add(key to frequency)

        WeldeRoAd.ioScope.launch { ConfigSaver().save() }
    }

    fun retainFrequencies(id: String, listFrequency: ArrayList<FrequencyConfig>): Boolean {
        // An unknown id returns false and triggers no save.
        val entries = this.frequencyMap[id] ?: return false
        val originalSize = entries.size
        entries.retainAll { it.isListed(listFrequency) }

        WeldeRoAd.ioScope.launch { ConfigSaver().save() }

        // True only when at least one record was removed.
        return entries.size != originalSize
    }
}
