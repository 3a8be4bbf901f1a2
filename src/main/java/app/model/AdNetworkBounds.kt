/*
 * PrebidConfig uses this one enum for both media and typePrebid, each defaulting to Other.
 */
package app.model

/**
 * Prebid media kinds (Video, Banner, Image, Other) and banner size buckets.
 */
enum class AdNetworkBounds {
    Video,
    Banner,
    Image,
    Other,
    FULL,
    SMALL,
    NORMAL,
    LARGE
}
