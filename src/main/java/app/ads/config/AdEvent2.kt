/*
 * Ten event kinds; BaseAd sends PA_Fill, PA_Viewability, Impression, Prebid_Loaded, Loader_Error
 * and Show_Error.
 */
package app.ads.config

/**
 * The events an ad reports; MetricsReporter.sendMetric maps each to the metric it sends.
 */
enum class AdEvent2 {
    Loaded,
    PA_Loaded,
    PA_Fill,
    PA_Viewability,
    Impression,
    Prebid_Loaded,
    EstEarning,
    Requests,
    Loader_Error,
    Show_Error
}
