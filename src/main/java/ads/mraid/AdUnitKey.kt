/*
 * Splits an ad unit string shaped "first_second" into two parts, parsed once on first access and
 * cached after that.
 */
package ads.mraid

class AdUnitKey(val adUnit: String) {
    val parsedParts: Lazy<Pair<String, String>> = lazy { splitAdUnit(adUnit) }

    val firstPart: String
        get() = parsedParts.value.first

    val secondPart: String
        get() = parsedParts.value.second

    companion object {
        fun splitAdUnit(adUnit: String): Pair<String, String> {
            val split = adUnit.split("_")
            // Any other piece count, as in "abc" or "a_b_c", gives two empty strings.
            return if (split.size == 2) split[0] to split[1] else "" to ""
        }
    }
}
