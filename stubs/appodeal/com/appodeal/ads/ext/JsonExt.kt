// Stand-in for the Appodeal SDK: only what this project calls.
package com.appodeal.ads.ext

import org.json.JSONObject

/** The value as a string, or null when the key is missing or JSON null. */
fun JSONObject.getStringOrNull(name: String): String? =
    if (!has(name) || isNull(name)) null else getString(name)
