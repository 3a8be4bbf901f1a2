/*
 * A single callback through which each parsed ad network entry is delivered.
 */
package ads.config

import app.model.AdConfig2

/**
 * Receives each waterfall entry that ConfigFetcher parses from the server's answer.
 */
interface AdNetCallback {
    fun dispatch(adNet: AdConfig2)
}
