/*
 * Asks the registrar about this device and publisher, and turns the two flags in the response's
 * data object into a TestDevice wrapped in a Result.
 */
package ads.config

import ads.mraid.AdLogger
import ads.result.TestDevice
import org.json.JSONObject

class DeviceTestListFetch(
	private val apiUrl: String,
	private val deviceId: String,
	private val publisherId: String,
	private val fetcher: DeviceRegistrar
) {
	suspend fun fetch(): Result<TestDevice> {
		return try {
			AdLogger.logDebug("Request get device test list: $apiUrl")
			AdLogger.logDebug("deviceId: $deviceId")
			AdLogger.logDebug("publisherId: $publisherId")
			val response = fetcher.registerDevice(apiUrl, deviceId, publisherId).getOrThrow()
			AdLogger.logDebug("Result :$response")
			// getJSONObject and getBoolean throw when a key is missing, and the catch below
			// returns that exception as a failure.
			val data = JSONObject(response).getJSONObject("data")
			Result.success(
				TestDevice(data.getBoolean("isAmDevice"), data.getBoolean("isPubDevice"))
			)
		} catch (exc: Exception) {
			Result.failure(exc)
		}
	}
}
