/*
 * Serializable video creative: url, format and VAST content string.
 */
package app.model

import java.io.Serializable

data class VideoData(
    val url: String,
    val format: String,
    val vastContent: String
) : Serializable
