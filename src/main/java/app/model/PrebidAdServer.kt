/*
 * NO_AD_SERVER is what PrebidConfig uses when no prebidMethod is given.
 */
package app.model

/**
 * The ad server a Prebid config renders through (the server's prebidMethod).
 */
enum class PrebidAdServer {
    GAM_PREBID_RENDERING,
    MAX,
    ADMOB,
    NO_AD_SERVER
}
