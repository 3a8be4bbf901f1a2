/*
 * Builds ad metrics into JSON bodies and sends them on a shared two-thread pool. reportRequest
 * fills Dimensions for an ad unit and sends a Requests event. sendMetric maps each event to a
 * metric name, logs the body, and submits a ReportSender that carries the body and the shared
 * ReportCallback. buildPayload turns Dimensions and an optional Revenue into that body. Loader and
 * show errors are neither logged nor sent.
 */
package app.ads.config

import android.util.Log
import ads.admob.LogHelper
import ads.mraid.AdHelper
import ads.mraid.AdLogger
import ads.mraid.AdRegistry
import app.model.BidStatus
import io.weldero.mobile.ads.pub.WeldeRoAd
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import org.json.JSONArray
import org.json.JSONObject

object MetricsReporter {
    /**
     * Every report runs on these two worker threads, so sends stay off the caller's thread and at
     * most two run at once.
     */
    val executor: ExecutorService = Executors.newFixedThreadPool(2)
    val sender = ReportCallback()

    fun reportRequest(adId: String) {
        val pending = AdRegistry.pendingAds.firstOrNull { it.adUnitId == adId }
        // Nothing is reported when trace logging is on, or when verbose logging is on and the ad
        // unit is still in the pending list.
        if ((pending != null && AdLogger.verboseLogging) || AdLogger.traceLogging) {
            return
        }
        // Only these five fields are set here; format, partner, configId and extras keep whatever
        // defaults Dimensions gives them.
        val dimensions = Dimensions(
            appId = WeldeRoAd.appId,
            adId = adId,
            country = AdHelper.getCountry(),
            appVersion = WeldeRoAd.appVersion,
            device = WeldeRoAd.deviceType
        )
        sendMetric(AdEvent2.Requests, dimensions, null)
    }

    fun sendMetric(event: AdEvent2, dim: Dimensions, revenue: Revenue?) {
        // Error events skip this debug log as well as the send below.
        if (event != AdEvent2.Loader_Error && event != AdEvent2.Show_Error) {
            val message = "${event.name} : $dim"
            if (AdLogger.debugBuild || AdLogger.verboseLogging || AdLogger.traceLogging) {
                Log.d("TQC-4", message)
            }
        }
        when (event) {
            AdEvent2.Loaded -> {
                val body = buildPayload(dim, "sdk_request", revenue)
                LogHelper.log("body : ", body)
                executor.submit(ReportSender(body, sender, usePrebid = false))
            }

            AdEvent2.PA_Loaded -> {
                val body = buildPayload(dim, "pa_request", revenue)
                LogHelper.log("body : ", body)
                executor.submit(ReportSender(body, sender, usePrebid = false))
            }

            AdEvent2.PA_Fill -> {
                val body = buildPayload(dim, "pa_inventory", revenue)
                LogHelper.log("body : ", body)
                executor.submit(ReportSender(body, sender, usePrebid = false))
            }

            AdEvent2.PA_Viewability -> {
                val body = buildPayload(dim, "view_ability", revenue)
                LogHelper.log("body : ", body)
                executor.submit(ReportSender(body, sender, usePrebid = false))
            }

            AdEvent2.Impression -> {
                val body = buildPayload(dim, "impression", revenue)
                LogHelper.log("body : ", body)
                executor.submit(ReportSender(body, sender, usePrebid = false))
            }

            AdEvent2.Prebid_Loaded -> {
                val body = buildPayload(dim, "prebid_request", revenue)
                LogHelper.log("body : ", body)
                // Prebid reports are the only ones sent with usePrebid set, to the prebid reports URL.
                executor.submit(ReportSender(body, sender, usePrebid = true))
            }

            AdEvent2.EstEarning -> {
                val body = buildPayload(dim, "est_earning", revenue)
                LogHelper.log("body : ", body)
                executor.submit(ReportSender(body, sender, usePrebid = false))
            }

            AdEvent2.Requests -> {
                // Requests events are sent under the metric name click.
                val body = buildPayload(dim, "click", revenue)
                LogHelper.log("body : ", body)
                executor.submit(ReportSender(body, sender, usePrebid = false))
            }
            AdEvent2.Loader_Error, AdEvent2.Show_Error -> {
                // errors are not reported
            }
        }
    }

    fun buildPayload(dim: Dimensions, metric: String, revenue: Revenue?): String {
        val root = JSONObject()
        root.put("appId", dim.appId)
        root.put("adUnitId", dim.adId)
        root.put("appVersion", dim.appVersion)
        // The comparison is against the lowercased name prebid_request, which is what the
        // Prebid_Loaded branch passes. Only that event gets the bidder-list shape; every other
        // metric carries metric and partnerId.
        if (metric != "Prebid_Request".lowercase(Locale.ROOT)) {
            root.put("metric", metric)
            root.put("partnerId", dim.idPartner)
        } else {
            // prebid requests carry the list of bidders instead of a single partner
            val arr = JSONArray()
            // Bidders with Unknown status are dropped, and null extras leave listBidder as an
            // empty array.
            dim.extras?.filterNot { it.status == BidStatus.Unknown }?.forEach { value ->
                val json = JSONObject()
                json.put("partnerUnitId", value.partnerUnitId)
                json.put("status", value.status.code)
                arr.put(json)
            }
            root.put("listBidder", arr)
        }
        root.put("platform", "Android")
        root.put("adFormat", dim.format)
        root.put("country", dim.country)
        root.put("device", dim.device)
        // configId is left out when it is empty rather than sent as an empty string.
        if (dim.configId.isNotEmpty()) {
            root.put("configId", dim.configId)
        }
        // The earning fields appear only when a Revenue is passed, and reportRequest always passes
        // null.
        if (revenue != null) {
            root.put("earningValue", revenue.amount)
            root.put("earningCurrency", revenue.currency)
        }
        return root.toString()
    }

}
