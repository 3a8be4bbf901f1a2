/*
 * Serializable ad payload pairing format and type strings with AdData.
 */
package app.model

import java.io.Serializable

data class AdContent(
    val format: String,
    val type: String,
    val data: AdData
) : Serializable
