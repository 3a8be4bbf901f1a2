/*
 * Holds the configuration and load state that every ad format shares, and sends their analytics
 * events. Subclasses implement load and show. toString renders a JSON-like summary that
 * reportMetrics logs for viewability, fill and error events. reportMetrics then sends a metric
 * built from adUnit, unless adUnit is null, the partner id has a pending registry entry,
 * isSkipMetrics returns true or trace logging is on.
 */
package ads.core

import ads.mraid.AdHelper
import ads.mraid.AdLogger
import ads.mraid.AdRegistry
import app.ads.config.AdEvent2
import app.ads.config.Dimensions
import app.ads.config.MetricsReporter
import app.ads.config.Revenue
import app.model.AdCallback
import app.model.AdConfig2
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.base.BaseAd
import io.weldero.mobile.ads.interfaces.AdShowedListener
import io.weldero.mobile.ads.pub.WeldeRoAd

abstract class AbstractAd(
    id: String,
    val adCode: String,
    val appKeyId: String,
    val refreshTimeout: Long,
    val impressionLimit: Long,
    val impressionInterval: Long,
    var frequencyListener: AdCallback? = null
) {
    /**
     * Set from the constructor's id. Subclasses can report a different id by overriding
     * getPartnerId.
     */
    @JvmField
    protected val partnerId: String = id
    var adShowedListener: AdShowedListener? = null
    /**
     * Starts at -1, with loaded false. Nothing in this class changes either field, so subclasses
     * or callers must update them.
     */
    var lastLoadTime = -1L
    var loaded = false
    /**
     * Null until assigned. While it is null, placement and ad unit id are null and reportMetrics
     * only logs, sending no metric.
     */
    var adUnit: AdConfig2? = null

    fun getPlacement() = adUnit?.adModel?.label
    fun getAdUnitId() = adUnit?.configId

    abstract fun load(request: AdRequest, isNormalRequestType: Boolean)
    abstract fun show(request: AdRequest)

    override fun toString(): String {
        // The summary casts this to BaseAd. CountAdShow is the cached count plus one, keyed by ad
        // unit id or else partner id; for example, a count of 2 prints 3, and no entry prints 1.
        return """
        {
            "AdUnit": "${getPlacement()}",
            "Type": "${adUnit?.netType}",
            "Format": "${adUnit?.adFormat}",
            "PartnerID": "$partnerId",
            "Refresh/Timeout": "$refreshTimeout",
            "ImpressionPer": "$impressionInterval/$impressionLimit"
            "AppKey": "$appKeyId"
            "CountAdShow": "${(this as BaseAd).adStates[getAdUnitId()?:partnerId]?.currentShow?.plus(1) ?: 1}"
        }
    """.trimIndent()
    }

    fun reportMetrics(
        metrics: AdEvent2,
        revenue: Revenue?
    ) {
        // Only these four events log the summary. Viewability logs it in full, including the show
        // counter.
        if (metrics in listOf(AdEvent2.PA_Viewability, AdEvent2.Loader_Error, AdEvent2.Show_Error, AdEvent2.PA_Fill)) {
            if (metrics == AdEvent2.PA_Viewability) AdLogger.logDebugAlt("${metrics.name} : $this")
            else {
                // Drop the show counter from the logged summary
                var summary = toString()
                // Cuts everything from the CountAdShow key onward and closes the brace again. If
                // the key is absent, the summary is logged unchanged.
                val index = summary.indexOf("\"CountAdShow\"")
                if (index != -1) summary = summary.substring(0, index).trim() + "\n}"
                AdLogger.logDebugAlt("${metrics.name} : $summary")
            }
        }
        if (metrics == AdEvent2.EstEarning) AdLogger.logDebugAlt("${metrics.name} : earning : ${revenue}")
        // The overridable id is used both for the pending-ad lookup and as the idPartner
        // dimension.
        val adUnitId = getPartnerId()
        val skip = isSkipMetrics()
        adUnit?.let { config ->
            val pending = AdRegistry.pendingAds.find {
                it.adUnitId == adUnitId
            }
            // A matching pending ad, a subclass opt-out or trace logging each stops the send. The
            // debug logging above has already happened either way.
            if (pending == null && !skip && !AdLogger.traceLogging) {
                // Dimensions come from the ad's config plus app-wide values. Partner units default
                // to an empty collection when adConfig is null.
                MetricsReporter.sendMetric(
                    event = metrics,
                    dim = Dimensions(
                        appId = WeldeRoAd.appId,
                        adSource = config.netType.name,
                        adId = config.adModel.label,
                        idPartner = adUnitId,
                        country = AdHelper.getCountry(),
                        format = AdHelper.run { config.adFormat.getAdType() },
                        appVersion = WeldeRoAd.appVersion,
                        device = WeldeRoAd.deviceType,
                        configId = config.configId,
                        extras = config.adConfig?.partnerUnits.orEmpty()
                    ),
                    revenue = revenue
                )
            }
        }
    }

    protected open fun getPartnerId(): String = partnerId

    /**
     * Defaults to false, so metrics are sent unless a subclass overrides this.
     */
    protected open fun isSkipMetrics(): Boolean = false
}
