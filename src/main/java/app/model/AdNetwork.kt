/*
 * A waterfall entry names exactly one of these sixteen networks, so serving another network starts
 * with a new constant here.
 */
package app.model

/**
 * The network of a waterfall entry, parsed from the server's partnerId. AdConfig2.loadOrShowAd
 * picks the adapter by it, and AdSdkInitializer initialises that network's SDK.
 */
enum class AdNetwork {
    DIRECT,
    ADX_NATIVE_ADS,
    ADMOB_NATIVE,
    FAN_NATIVE,
    MAX_LEGACY,
    UNITY,
    PANGLE_NATIVE_AD,
    DIRECT_VIDEO_VAST,
    TAPTAP,
    APPODEAL,
    OUTBRAIN,
    VUNGLE,
    YANDEX,
    MINTEGRAL,
    INMOBI,
    PREBID
}
