/*
 * Routes one ad network config for an ad key into the shared model list and then starts its load.
 * A config with useCache set is refused at once, and a key that FrequencyLimiter refuses is sent
 * to failRequests. Otherwise the config is matched against the model in weldeRoAd.listeners whose
 * adId equals the key. Depending on whether that model and entry exist, and on how the timeouts,
 * network type and config id compare, the entry is added, replaced, or refreshed in place and
 * moved to the end. The chosen entry is then loaded on weldeRoAd.mainScope with a
 * PendingLoadListener built for this key.
 */
package ads.internal

import app.model.AdConfig2
import app.model.AdModel
import app.model.PrebidNativeImageMode
import app.model.PrebidPartnerUnit
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.model.ErrorCode
import io.weldero.mobile.ads.pub.WeldeRoAd
import ads.config.AdNetCallback
import ads.mraid.AdLogger
import ads.mraid.FrequencyLimiter
import kotlinx.coroutines.launch
import java.util.Collections

/**
 * Dispatches ad load attempts for a given config and request.
 */
class AdRequestDispatcher(
    val request: AdRequest,
    val weldeRoAd: WeldeRoAd,
    val key: String,
    val pending: MutableList<String>
) : AdNetCallback {
    /**
     * In both rejection cases the method returns before touching any model entry, so no load is
     * launched.
     */
    override fun dispatch(adNet: AdConfig2) {
        if (adNet.useCache) {
            request.adLoaderListener?.onError(ErrorCode.CHANGE_FREQUENCY)
            return
        }
        // The check uses the current wall-clock time; on refusal, the request, key and pending
        // list go to WeldeRoAd.failRequests and no model is touched.
        if (!FrequencyLimiter.isAdAllowed(key, System.currentTimeMillis())) {
            WeldeRoAd.failRequests(request, weldeRoAd, key, pending)
            return
        }
        // Only the first model with this adId is used.
        val existingModel = weldeRoAd.listeners.find { it.adId == key }
        // One listener instance serves whichever of the three load paths runs below.
        val loadListener = PendingLoadListener(request, weldeRoAd, key, pending)
        if (existingModel != null) {
            // indexOf uses AdConfig2 equality; the matched entry is then compared field by field.
            val existingIndex = existingModel.adNets.indexOf(adNet)
            if (existingIndex > -1) {
                val current = existingModel.adNets[existingIndex]
                val sameLimits = adNet.showTimeout == current.showTimeout &&
                    adNet.loadTimeout == current.loadTimeout &&
                    adNet.timeDelay == current.timeDelay
                val sameType = adNet.netType == current.netType &&
                    adNet.partnerFormat == current.partnerFormat
                val configChanged = adNet.configId != current.configId
                // There are three outcomes. With the same limits and type but a new config id, the
                // new config replaces the entry and keeps the old lastLoadTime. With the same
                // limits, type and id, the old entry stays, its adConfig is refreshed and it moves
                // last. Anything else appends for MULTIPLE requests and replaces otherwise.
                val resolved = when {
                    sameLimits && sameType && configChanged -> {
                        adNet.lastLoadTime = current.lastLoadTime
                        existingModel.adNets[existingIndex] = adNet
                        adNet
                    }
                    sameLimits -> {
                        AdLogger.logDebug("sameLimits : " + current.netType + " " + current.unitId)
                        if (sameType) {
                            AdLogger.logDebug("sameType")
                            val currentConfig = current.adConfig
                            if (current.configId == adNet.configId &&
                                currentConfig != null &&
                                adNet.adConfig != null
                            ) {
                                val newConfig = adNet.adConfig
                                // Fields are copied into the existing config object rather than
                                // replacing it, so anything that already holds current.adConfig
                                // sees the new values.
                                currentConfig.media = newConfig!!.media
                                currentConfig.titleMaxLength = newConfig.titleMaxLength
                                currentConfig.descriptionMaxLength = newConfig.descriptionMaxLength
                                currentConfig.typePrebid = newConfig.typePrebid
                                currentConfig.isSponsored = newConfig.isSponsored
                                currentConfig.isCTA = newConfig.isCTA
                                // The partner-unit and image-mode lists are refilled in place only
                                // when the runtime list is mutable; a read-only list keeps its old
                                // contents.
                                if (currentConfig.partnerUnits is MutableList) {
                                    val keysList = currentConfig.partnerUnits as MutableList<PrebidPartnerUnit>
                                    keysList.clear()
                                    keysList.addAll(newConfig.partnerUnits)
                                }
                                if (currentConfig.listImageMode is MutableList) {
                                    val valuesList = currentConfig.listImageMode as MutableList<PrebidNativeImageMode>
                                    valuesList.clear()
                                    valuesList.addAll(newConfig.listImageMode)
                                }
                            }
                            // For example, with three entries and a match at index 0, indices 0
                            // and 2 are exchanged, so the reused entry becomes last and the former
                            // last entry moves to 0.
                            Collections.swap(
                                existingModel.adNets,
                                existingIndex,
                                existingModel.adNets.size - 1
                            )
                            current
                        } else {
                            if (request.requestType == AdRequest.RequestType.MULTIPLE) {
                                // lastLoadTime is set to the list size before the add, which is
                                // the new entry's index; with two entries it becomes 2.
                                adNet.lastLoadTime = existingModel.adNets.size.toLong()
                                existingModel.adNets.add(adNet)
                            } else {
                                // Replacing instead of appending keeps the list size and carries
                                // over the old entry's lastLoadTime.
                                adNet.lastLoadTime = current.lastLoadTime
                                existingModel.adNets[existingIndex] = adNet
                            }
                            adNet
                        }
                    }
                    else -> {
                        AdLogger.logDebug("other : " + current.netType + " " + current.unitId)
                        if (request.requestType == AdRequest.RequestType.MULTIPLE) {
                            adNet.lastLoadTime = existingModel.adNets.size.toLong()
                            existingModel.adNets.add(adNet)
                        } else {
                            adNet.lastLoadTime = current.lastLoadTime
                            existingModel.adNets[existingIndex] = adNet
                        }
                        adNet
                    }
                }
                // The load is launched on mainScope, so the model list has already been updated
                // before the load is queued.
                weldeRoAd.mainScope.launch {
                    UpdatedAdLoad(resolved, request, loadListener).run()
                }
            } else {
                // This follows the same rule as appending for MULTIPLE: an unmatched config joins
                // the model with lastLoadTime equal to its position.
                adNet.lastLoadTime = existingModel.adNets.size.toLong()
                existingModel.adNets.add(adNet)
                weldeRoAd.mainScope.launch {
                    AppendedAdLoad(adNet, request, loadListener).run()
                }
            }
        } else {
            // A new model starts with this single entry at index 0, matching lastLoadTime 0.
            adNet.lastLoadTime = 0
            val adModel = AdModel(key, mutableListOf(adNet))
            weldeRoAd.listeners.add(adModel)
            weldeRoAd.mainScope.launch {
                FirstAdLoad(adNet, request, loadListener).run()
            }
        }
    }
}
