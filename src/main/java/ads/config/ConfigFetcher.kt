/*
 * Fetches an ad configuration over HTTP on a shared cached thread pool and hands the parsed result
 * to the dispatcher given to the constructor. submit does all the work off the caller's thread: it
 * downloads the body for the URL in the pair, parses it and dispatches the built config. Errors
 * either report a frequency error to the request's listener or fail every request the dispatcher
 * tracks. Parsing updates the stored frequency limits and the per-unit show counters before
 * checking for a usable config, so those shared stores change even when parsing then throws.
 */
package ads.config

import android.util.Base64
import ads.internal.AdRequestDispatcher
import ads.mraid.AdHelper
import ads.mraid.AdLogger
import ads.mraid.FrequencyLimiter
import ads.mraid.FrequencyStore
import ads.mraid.SkipAdUnit
import ads.mraid.SkipAdUnitSaver
import ads.request.AdInfo
import app.model.AdConfig2
import app.model.AdFormat
import app.model.AdNetwork
import app.model.DeliveryMode
import io.weldero.mobile.ads.model.ErrorCode
import io.weldero.mobile.ads.pub.WeldeRoAd
import kotlinx.coroutines.launch
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors
import org.json.JSONArray
import org.json.JSONObject

/**
 * The dispatcher receives each built config, and its request, key and pending list are reused to
 * fail requests when anything goes wrong.
 */
class ConfigFetcher(private val taskListener: AdRequestDispatcher) {
	/**
	 * Returns at once, because the work is queued on the executor; pair.first is the request URL
	 * and pair.second the ad info whose label keys the stored limits.
	 */
	fun submit(pair: Pair<String, AdInfo>) {
		executor.submit {
			try {
				// The test placement gets a built-in native ad while logging is enabled
				if (pair.second.label == "test_native_ad_ORTB" && AdLogger.logEnabled)
					// return@submit skips the network fetch entirely; both creative strings come
					// from the same embedded payload, and fixed placeholder values fill the
					// remaining fields.
					return@submit taskListener.dispatch(
						AdConfig2(
							AdNetwork.TAPTAP,
							AdFormat.Native,
							AdFormat.Native,
							Base64.decode(
								"ewogICAgImxpbmsiOiB7CiAgICAgICJ1cmwiOiAiaHR0cHM6Ly9zdGFnZS5wdWJzdGFyLmlvLyIKICAgIH0sCiAgICAiYXNzZXRzIjogWwogICAgICB7CiAgICAgICAgImlkIjogMTIzLAogICAgICAgICJyZXF1aXJlZCI6IDEsCiAgICAgICAgInRpdGxlIjogewogICAgICAgICAgInRleHQiOiAiV2F0Y2ggdGhpcyBhd2Vzb21lIHRoaW5nIgogICAgICAgIH0KICAgICAgfSwKICAgICAgewogICAgICAgICJpZCI6IDEyNCwKICAgICAgICAicmVxdWlyZWQiOiAxLAogICAgICAgICJ2aWRlbyI6IHsKICAgICAgICAgICJ2YXN0dGFnIjogImh0dHBzOi8vcHViYWRzLmcuZG91YmxlY2xpY2submV0L2dhbXBhZC9hZHM/aXU9LzIxNzc1NzQ0OTIzL2V4dGVybmFsL3NpbmdsZV9wcmVyb2xsX3NraXBwYWJsZSZzej02NDB4NDgwJmNpdV9zenM9MzAweDI1MCUyQzcyOHg5MCZnZGZwX3JlcT0xJm91dHB1dD12YXN0JnVudmlld2VkX3Bvc2l0aW9uX3N0YXJ0PTEmZW52PXZwJmltcGw9cyZjb3JyZWxhdG9yPSIKICAgICAgICB9CiAgICAgIH0sCiAgICAgIHsKICAgICAgICAiaWQiOiAxMjUsCiAgICAgICAgInJlcXVpcmVkIjogMSwKICAgICAgICAiaW1nIjogewogICAgICAgICJ0eXBlIiA6IDEsCiAgICAgICAgICAidXJsIjogImh0dHBzOi8vaS5pYmIuY28vU1Y3ZE41Mi9sb2dvLXB1YnN0YXIuanBnIgogICAgICAgIH0KICAgICAgfSwKICAgICAgewogICAgICAgICJpZCI6IDEyOCwKICAgICAgICAicmVxdWlyZWQiOiAxLAogICAgICAgICJpbWciOiB7CiAgICAgICAgICAidHlwZSIgOiAzLCAgICAgICAgICAgIAogICAgICAgICAgInVybCI6ICJodHRwczovL3B1YmZ1dHVyZS5jb20vc3RhdGljL21lZGlhL2Jhbm5lcjEuMGFmNzg2MDAucG5nIgogICAgICAgIH0KICAgICAgfSwKICAgICAgewogICAgICAgICJpZCI6IDEyNiwKICAgICAgICAicmVxdWlyZWQiOiAxLAogICAgICAgICJkYXRhIjogewogICAgICAgICAgInR5cGUiIDogMSwgICAgICAgICAgICAKICAgICAgICAgICJ2YWx1ZSI6ICJNeSBCcmFuZCIKICAgICAgICB9CiAgICAgIH0sCiAgICAgIHsKICAgICAgICAiaWQiOiAxMjcsCiAgICAgICAgInJlcXVpcmVkIjogMSwKICAgICAgICAiZGF0YSI6IHsKICAgICAgICAgICJ0eXBlIiA6IDIsICAgICAgICAgICAgCiAgICAgICAgICAidmFsdWUiOiAiV2F0Y2ggYWxsIGFib3V0IHRoaXMgYXdlc29tZSBzdG9yeSBvZiBzb21lb25lIHVzaW5nIG15IHByb2R1Y3QuIgogICAgICAgIH0KICAgICAgfSwKICAgICAgewogICAgICAgICJpZCI6IDEyOCwKICAgICAgICAicmVxdWlyZWQiOiAxLAogICAgICAgICJkYXRhIjogewogICAgICAgICAgInR5cGUiIDogMTIsICAgICAgICAgICAgCiAgICAgICAgICAidmFsdWUiOiAiT1BFTiIKICAgICAgICB9CiAgICAgIH0KICAgIF0KICB9",
								Base64.DEFAULT
							).decodeToString(),
							Base64.decode(
								"ewogICAgImxpbmsiOiB7CiAgICAgICJ1cmwiOiAiaHR0cHM6Ly9zdGFnZS5wdWJzdGFyLmlvLyIKICAgIH0sCiAgICAiYXNzZXRzIjogWwogICAgICB7CiAgICAgICAgImlkIjogMTIzLAogICAgICAgICJyZXF1aXJlZCI6IDEsCiAgICAgICAgInRpdGxlIjogewogICAgICAgICAgInRleHQiOiAiV2F0Y2ggdGhpcyBhd2Vzb21lIHRoaW5nIgogICAgICAgIH0KICAgICAgfSwKICAgICAgewogICAgICAgICJpZCI6IDEyNCwKICAgICAgICAicmVxdWlyZWQiOiAxLAogICAgICAgICJ2aWRlbyI6IHsKICAgICAgICAgICJ2YXN0dGFnIjogImh0dHBzOi8vcHViYWRzLmcuZG91YmxlY2xpY2submV0L2dhbXBhZC9hZHM/aXU9LzIxNzc1NzQ0OTIzL2V4dGVybmFsL3NpbmdsZV9wcmVyb2xsX3NraXBwYWJsZSZzej02NDB4NDgwJmNpdV9zenM9MzAweDI1MCUyQzcyOHg5MCZnZGZwX3JlcT0xJm91dHB1dD12YXN0JnVudmlld2VkX3Bvc2l0aW9uX3N0YXJ0PTEmZW52PXZwJmltcGw9cyZjb3JyZWxhdG9yPSIKICAgICAgICB9CiAgICAgIH0sCiAgICAgIHsKICAgICAgICAiaWQiOiAxMjUsCiAgICAgICAgInJlcXVpcmVkIjogMSwKICAgICAgICAiaW1nIjogewogICAgICAgICJ0eXBlIiA6IDEsCiAgICAgICAgICAidXJsIjogImh0dHBzOi8vaS5pYmIuY28vU1Y3ZE41Mi9sb2dvLXB1YnN0YXIuanBnIgogICAgICAgIH0KICAgICAgfSwKICAgICAgewogICAgICAgICJpZCI6IDEyOCwKICAgICAgICAicmVxdWlyZWQiOiAxLAogICAgICAgICJpbWciOiB7CiAgICAgICAgICAidHlwZSIgOiAzLCAgICAgICAgICAgIAogICAgICAgICAgInVybCI6ICJodHRwczovL3B1YmZ1dHVyZS5jb20vc3RhdGljL21lZGlhL2Jhbm5lcjEuMGFmNzg2MDAucG5nIgogICAgICAgIH0KICAgICAgfSwKICAgICAgewogICAgICAgICJpZCI6IDEyNiwKICAgICAgICAicmVxdWlyZWQiOiAxLAogICAgICAgICJkYXRhIjogewogICAgICAgICAgInR5cGUiIDogMSwgICAgICAgICAgICAKICAgICAgICAgICJ2YWx1ZSI6ICJNeSBCcmFuZCIKICAgICAgICB9CiAgICAgIH0sCiAgICAgIHsKICAgICAgICAiaWQiOiAxMjcsCiAgICAgICAgInJlcXVpcmVkIjogMSwKICAgICAgICAiZGF0YSI6IHsKICAgICAgICAgICJ0eXBlIiA6IDIsICAgICAgICAgICAgCiAgICAgICAgICAidmFsdWUiOiAiV2F0Y2ggYWxsIGFib3V0IHRoaXMgYXdlc29tZSBzdG9yeSBvZiBzb21lb25lIHVzaW5nIG15IHByb2R1Y3QuIgogICAgICAgIH0KICAgICAgfSwKICAgICAgewogICAgICAgICJpZCI6IDEyOCwKICAgICAgICAicmVxdWlyZWQiOiAxLAogICAgICAgICJkYXRhIjogewogICAgICAgICAgInR5cGUiIDogMTIsICAgICAgICAgICAgCiAgICAgICAgICAidmFsdWUiOiAiT1BFTiIKICAgICAgICB9CiAgICAgIH0KICAgIF0KICB9",
								Base64.DEFAULT
							).decodeToString(),
							"",
							-1,
							-1,
							-1,
							-1,
							"1234",
							false,
							adModel = pair.second,
							partnerUnit = null,
							partnerUnitType = DeliveryMode.AUTO
						)
					)
				AdLogger.logDebug("Request url : ${pair.first}")
				// Blocks this pool thread until the body is read; any I/O failure, including an
				// HTTP error status, falls to the catch below.
				val response = fetchResponse(pair.first)
				AdLogger.logDebug("Result Get Config :$response")
				// JSONObject throws on a body that is not JSON, and that exception is handled as a
				// non-retryable failure.
				taskListener.dispatch(parseAdConfig(JSONObject(response), pair.second))
			} catch (exc: Exception) {
				AdLogger.logDebug("Exception : $exc")
				// Only an AdLoadException whose retryable flag is set reports CHANGE_FREQUENCY;
				// any other exception, including network and JSON errors, fails the pending
				// requests instead.
				if (exc is AdLoadException && exc.retryable)
					taskListener.request.adLoaderListener?.onError(ErrorCode.CHANGE_FREQUENCY)
				else WeldeRoAd.failRequests(
					taskListener.request,
					taskListener.weldeRoAd,
					taskListener.key,
					taskListener.pending
				)
			}
		}
	}

	companion object {
		/**
		 * A cached pool creates threads on demand and reuses idle ones, so concurrent submits run
		 * in parallel with no fixed limit.
		 */
		private val executor = Executors.newCachedThreadPool()

		/**
		 * Joins the lines without their line breaks, which leaves a JSON body intact; disconnect
		 * in finally releases the connection even if reading throws.
		 */
		private fun fetchResponse(address: String): String {
			val connection = URL(address).openConnection() as HttpURLConnection
			try {
				val reader = BufferedReader(InputStreamReader(connection.inputStream))
				val response = StringBuilder()
				var line = reader.readLine()
				while (line != null) {
					response.append(line)
					line = reader.readLine()
				}
				return response.toString()
			} finally {
				connection.disconnect()
			}
		}

		/**
		 * Expects data.config to be present, with data.frequency and data.adUnitConfig optional;
		 * missing data or config throws with retryable set to false.
		 */
		private fun parseAdConfig(response: JSONObject, label: AdInfo): AdConfig2 {
			val data = response.optJSONObject("data") ?: throw AdLoadException(false)
			val config =
				data.optJSONObject("config") ?: throw AdLoadException(false)
			// A missing frequency array counts as empty, so retainFrequencies still runs and
			// receives an empty list.
			val array = data.optJSONArray("frequency") ?: JSONArray()
			val result = arrayListOf<FrequencyConfig>()
			for (i in 0 until array.length()) {
				// Entries that are not objects are skipped; missing fields default to an empty
				// configId and zero limits.
				val item = array.optJSONObject(i) ?: continue
				val configId = item.optString("configId", "")
				val maxImpressionsPerUser = item.optLong("maxImpressionsPerUser", 0L)
				var maxImpressionTime = item.optLong("maxImpressionTime", 0L)
				// Positive times are scaled by 1000, so 60 becomes 60000; zero or negative times
				// become 0.
				if (maxImpressionTime > 0L)
					maxImpressionTime *= 1000
				else maxImpressionTime = 0L
				result.add(FrequencyConfig(configId, maxImpressionsPerUser, maxImpressionTime))
			}
			// Runs before the configId check, so the stored limits change even when this response
			// yields no config.
			val oldConfig =
				FrequencyStore.retainFrequencies(label.label, result)

			data.optJSONObject("adUnitConfig")?.let {
				val maxShow = it.optLong("maxImpressionsPerUser", 0L)
				var maxTime = it.optLong("maxImpressionTime", 0L)
				if (maxTime > 0L)
					maxTime *= 1000
				else maxTime = 0L
				// getOrPut creates a counter with zero counts the first time a label is seen; the
				// map is shared through FrequencyLimiter.
				val base = FrequencyLimiter.counters.value.getOrPut(label.label) {
					SkipAdUnit(maxShow, maxTime, 0, 0)
				}
				// Changed or disabled limits restart the counting
				if (maxShow != base.maxShow || maxTime != base.maxTime || maxShow <= 0 || maxTime <= 0) {
					// Example: with 3 shows per 60000 stored, a response of 5 per 60000 resets
					// both counts to 0 and keeps the new limits, while identical positive limits
					// leave counting untouched.
					base.maxShow = maxShow
					base.maxTime = maxTime
					base.currentShow = 0
					base.startTime = 0
				}
				// Saving is launched without waiting for it, on every response that carries
				// adUnitConfig.
				WeldeRoAd.ioScope.launch { SkipAdUnitSaver().save() }
			}

			// Only the presence of configId is checked here; reading the rest of the config is
			// left to buildAdConfig, which also receives the result of retainFrequencies.
			if (config.has("configId"))
				return AdHelper.buildAdConfig(config, label, oldConfig)

			throw AdLoadException(oldConfig)
		}
	}
}
