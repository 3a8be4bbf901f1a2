/*
 * Bundles identifier strings with the Prebid server URL and account id; only publisherId is
 * nullable.
 */
package app.model

data class InitObject(
    val uaid: String,
    val paid: String,
    val appodealid: String,
    val oaid: String,
    val vungleid: String,
    val mintegralid: String,
    val max: String,
    val inmobi: String,
    val yandex: String,
    val publisherId: String?,
    val prebidServerUrl: String,
    val prebidAccountId: String
)
