/*
 * Immutable record pairing an integer id and integer required value with four nullable parts
 * (video, title, image, data), so an asset may hold any mix of them.
 */
package app.nativeads

data class Asset(
    val id: Int,
    val required: Int,
    val video: Video?,
    val title: Title?,
    val img: Image?,
    val data: Data?
)
