package app.model

/**
 * Rendering and Prebid settings of a waterfall entry (the server's prebidConfig and ad-server
 * units). AdRequestDispatcher refreshes the var fields of a stored entry in place.
 */
data class PrebidConfig(
    var titleMaxLength: Int = 0,
    var descriptionMaxLength: Int = 0,
    var isSponsored: Boolean = true,
    var isCTA: Boolean = true,
    var media: AdNetworkBounds = AdNetworkBounds.Other,
    var typePrebid: AdNetworkBounds = AdNetworkBounds.Other,
    var partnerUnits: List<PrebidPartnerUnit>,
    var listImageMode: List<PrebidNativeImageMode> = emptyList(),
    val partnerSettings: String? = null,
    val nativeId: String = "",
    val prebidMethod: PrebidAdServer = PrebidAdServer.NO_AD_SERVER,
    val appKeyId: String? = null,
    val cacheKey: String? = null
)
