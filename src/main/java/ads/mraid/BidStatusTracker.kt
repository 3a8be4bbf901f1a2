/*
 * Tracks the outcome of a Prebid auction for one placement by turning ad events into BidStatus
 * values on the partner units of the shared PrebidConfig. It also works out the winning bidder id
 * and price from bidResponse, and adds native asset requests to an ad unit. The caller sets
 * bidResponse before updateStatus reads it, and calls reset between requests so that statuses,
 * bidder, ready and the response start over. Partner units are changed in place, so anything else
 * holding the same config sees the new statuses.
 */
package ads.mraid

import app.model.PrebidConfig
import app.model.PrebidAdServer
import app.model.AdNetworkBounds
import app.model.BidStatus
import app.model.ImageType
import app.model.PrebidPartnerUnit
import org.prebid.mobile.CustomNativeAdUnit
import org.prebid.mobile.NativeAdUnit
import org.prebid.mobile.NativeDataAsset
import org.prebid.mobile.NativeImageAsset
import org.prebid.mobile.NativeTitleAsset
import org.prebid.mobile.api.data.AdUnitFormat
import org.prebid.mobile.eventhandlers.AdEvent
import org.prebid.mobile.rendering.bidding.data.bid.BidResponse
import java.util.EnumSet

class BidStatusTracker(private val defaultId: String, private val prebidConfig: PrebidConfig?) {

    @JvmField
    var bidder = defaultId
    @JvmField
    var winBidPrice: Double = 0.0

    /**
     * True at start only when a config is present and uses NO_AD_SERVER, because a null config
     * counts as using an ad server. While this is false, updateStatus waits for AD_DID_LOAD before
     * it picks a winner.
     */
    @JvmField
    var ready = !usesAdServer()

    /**
     * Maps the event onto the current bidder's seat first. Then, once ready, it picks the winner,
     * and it ends by marking every responding seat, so a Win set earlier in the same call is kept.
     */
    fun updateStatus(event: AdEvent?) {
        AdLogger.logDebug("updateStatus : " + event)
        when (event) {
            AdEvent.AD_DID_LOAD -> {
                ready = true
            }

            AdEvent.REQUESTING -> {
                setSeatStatus(BidStatus.Response)
            }

            AdEvent.FAILED -> {
                setSeatStatus(BidStatus.Fail)
            }

            else -> {

            }
        }
        AdLogger.logDebug("prebidConfig : " + prebidConfig)
        AdLogger.logDebug("bidResponse : " + bidResponse?.responseJson)
        if(ready){
            when (prebidConfig?.prebidMethod) {
                PrebidAdServer.NO_AD_SERVER -> {
                    setSeatStatus(BidStatus.Fail)
                }

                PrebidAdServer.ADMOB,
                PrebidAdServer.GAM_PREBID_RENDERING -> setSeatStatus(BidStatus.Response)

                else -> {}
            }
            var winningBid = bidResponse?.winningBid
            // Picks the partner unit whose bidderCode equals the winning bid's hb_bidder targeting
            // value. If none matches, it uses an empty id in test mode with an ad server, and
            // defaultId otherwise.
            bidder =
                prebidConfig?.partnerUnits?.firstOrNull { it.bidderCode == winningBid?.prebid?.targeting?.get("hb_bidder") }?.partnerUnitId
                    ?: if (AdLogger.testMode && usesAdServer()) "" else defaultId

            // For example, a winning price of 2.5 gives 0.0025; with no winning bid the result is
            // 0.0.
            winBidPrice = (bidResponse?.winningBid?.price ?: 0.0) / 1000
            AdLogger.logDebug("bidSeat : " + bidder)
            AdLogger.logDebug(
                "winningBid : " + bidResponse?.winningBid?.prebid?.targeting?.get("hb_bidder")
            )
            AdLogger.logDebug("winBidPrice : " + winBidPrice)
            // Has no effect when no partner unit has the chosen bidder id, for example the
            // defaultId fallback with no matching unit.
            prebidConfig?.partnerUnits?.firstOrNull { it.partnerUnitId == bidder }?.status = BidStatus.Win

        } else if (event != AdEvent.FAILED) {
            setSeatStatus(BidStatus.Win)
        }
        bidResponse?.seatbids?.forEach {
            prebidConfig?.partnerUnits?.firstOrNull { pu -> pu.bidderCode == it.seat }
                ?.let { pu -> if (pu.status != BidStatus.Win) pu.status = BidStatus.Response }
        }
    }

    /**
     * FULL media requests video only; SMALL, NORMAL and LARGE request banner only; a null config
     * or any other media requests both.
     */
    fun getAdUnitFormats(): EnumSet<AdUnitFormat> {
        return when (prebidConfig?.media) {
            AdNetworkBounds.FULL -> EnumSet.of(AdUnitFormat.VIDEO)
            AdNetworkBounds.SMALL,
            AdNetworkBounds.NORMAL,
            AdNetworkBounds.LARGE -> EnumSet.of(AdUnitFormat.BANNER)

            else -> EnumSet.of(AdUnitFormat.VIDEO, AdUnitFormat.BANNER)
        }
    }

    @JvmField
    var bidResponse: BidResponse? = null

    /**
     * After reset, ready depends only on whether cacheKey is null or blank, not on the ad server
     * setting used for the first value.
     */
    fun reset() {
        prebidConfig?.partnerUnits?.forEach { it.status = BidStatus.Unknown }
        ready = prebidConfig?.cacheKey.isNullOrBlank()
        bidder = defaultId
        bidResponse = null
    }

    fun usesAdServer() = prebidConfig?.prebidMethod != PrebidAdServer.NO_AD_SERVER

    /**
     * Adds a required title, one image asset for each listImageMode entry of type Icon, Main or
     * Custom, then CTA, description and sponsored data assets. Entries of other types add nothing,
     * a null config adds nothing, and an adUnit that is not a NativeAdUnit fails at the cast.
     */
    fun addAssets(adUnit: CustomNativeAdUnit) {
        prebidConfig?.let { cfg ->
            val title = NativeTitleAsset()
            title.setRequired(true)
            title.setLength(cfg.titleMaxLength)
            (adUnit as NativeAdUnit).addAsset(title)

            cfg.listImageMode.forEach {
                if (it.type == ImageType.Icon) {
                    val icon = NativeImageAsset(it.minWidth, it.minHeight, it.minWidth, it.minHeight)
                    icon.setImageType(NativeImageAsset.IMAGE_TYPE.ICON)
                    (adUnit as NativeAdUnit).addAsset(icon)
                }

                if (it.type == ImageType.Main) {
                    val icon = NativeImageAsset(it.minWidth, it.minHeight, it.minWidth, it.minHeight)
                    icon.setImageType(NativeImageAsset.IMAGE_TYPE.MAIN)
                    (adUnit as NativeAdUnit).addAsset(icon)
                }

                if (it.type == ImageType.Custom) {
                    val icon = NativeImageAsset(it.minWidth, it.minHeight, it.minWidth, it.minHeight)
                    icon.setImageType(NativeImageAsset.IMAGE_TYPE.CUSTOM)
                    (adUnit as NativeAdUnit).addAsset(icon)
                }
            }

            val cta = NativeDataAsset()
            cta.setDataType(NativeDataAsset.DATA_TYPE.CTATEXT)
            cta.setRequired(cfg.isCTA)
            (adUnit as NativeAdUnit).addAsset(cta)

            val desc = NativeDataAsset()
            desc.setDataType(NativeDataAsset.DATA_TYPE.DESC)
            desc.setRequired(true)
            desc.setLen(cfg.descriptionMaxLength)
            (adUnit as NativeAdUnit).addAsset(desc)

            val sponsored = NativeDataAsset()
            sponsored.setDataType(NativeDataAsset.DATA_TYPE.SPONSORED)
            sponsored.setRequired(cfg.isSponsored)
            (adUnit as NativeAdUnit).addAsset(sponsored)
        }
    }

    /**
     * Does nothing without an ad server. Otherwise it updates the unit whose partnerUnitId equals
     * bidder, or appends a new unit for bidder carrying the given status.
     */
    private fun setSeatStatus(status: BidStatus) {
        if (!usesAdServer()) return
        val partnerUnit = prebidConfig?.partnerUnits?.firstOrNull { it.partnerUnitId == bidder }
        if (partnerUnit != null) {
            partnerUnit.status = status
        } else {
            prebidConfig?.let { it.partnerUnits += PrebidPartnerUnit(bidder, "", status) }
        }
    }
}
