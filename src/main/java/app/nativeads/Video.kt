/*
 * Holds a video asset's VAST value, either a tag URL or inline response.
 */
package app.nativeads

data class Video(val vasttag: String)
