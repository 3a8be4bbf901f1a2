/*
 * Lists the seven ad formats a slot or partner unit can declare.
 */
package app.model

/**
 * The format of an ad slot or of a partner unit; IMA is the video (VAST) format.
 */
enum class AdFormat {
    Interstitial,
    Native,
    Banner,
    Reward,
    Appopen,
    IMA,
    Custom
}
