package ads.mraid

import io.weldero.mobile.ads.pub.WeldeRoAd
import kotlinx.coroutines.launch

object FrequencyLimiter {
    const val FREQUENCY_KEY =
        "KEY_SKIP_AD_UNIT" // SharedPreferences key
    /**
     * Loaded from preferences on first access; isAdAllowed then changes these entries in place.
     */
    val counters = lazy { loadSkipAdUnits() }

    fun loadSkipAdUnits(): HashMap<String, SkipAdUnit> {
        val data =
            PrefsStore.sharedPreferences.getString(FREQUENCY_KEY, null) ?: return HashMap()
        val rs = hashMapOf<String, SkipAdUnit>()

        // Each part must hold a key and three numbers; a fifth field, startTime, is optional and
        // defaults to 0.
        data.split(";").map { it.trim() }.forEach { part ->
            part.split(",").map { it.trim() }.let {
                val key = it[0]
                val maxShow = it[1].toLong()
                val maxTime = it[2].toLong()
                val currentShow = it[3].toLong()

                val startTime = if (it.size > 4) {
                    it[4].toLong()
                } else 0L

                SkipAdUnit(maxShow, maxTime, currentShow, startTime).let { skipAdUnit ->
                    rs[key] = skipAdUnit
                }
            }
        }
        return rs
    }

    /**
     *  A/ No limit set (maxShow or maxTime not positive) -> check = true
     *  B/ Limit set with maxTime and maxShow
     *      B.1: Still inside the maxTime period
     *          -> check = true while currentShow is below maxShow
     *      B.2: Period expired or not started
     *          -> Reset, save and check = true
     */
    fun isAdAllowed(adUnit: String, now: Long): Boolean {
        val check: Boolean
        // An unknown ad unit gets an all-zero entry, which the unlimited rule below admits.
        val cfgData = counters.value.getOrPut(
            adUnit,
            defaultValue = { SkipAdUnit(0L, 0L, 0L, 0L) }
        )
        // A/ Set-rule: unlimited (return true)
        if (cfgData.maxShow <= 0 || cfgData.maxTime <= 0) {
            return true
        }
        // B.1: Still inside the maxTime period
        val realTime = now - cfgData.startTime
        // startTime 0 means no period has started. Example: startTime 1000, maxTime 500: now 1400
        // is inside, now 1500 resets.
        if (realTime < cfgData.maxTime && cfgData.startTime > 0) {
            // B.1.1: Allowed only while below maxShow
            if (cfgData.currentShow < cfgData.maxShow) {
                check = true
            } else {
                check = false
            }
        } else {
            // B.2: Reset startTime and currentShow for a new period (return true)
            cfgData.startTime = 0
            cfgData.currentShow = 0
            // Saved on WeldeRoAd.ioScope; the in-memory counters are already reset before the
            // write.
            WeldeRoAd.ioScope.launch {
                SkipAdUnitSaver().save()
            }
            check = true
        }

        return check
    }
}
