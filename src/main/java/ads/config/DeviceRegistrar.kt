/*
 * Registers a device with a server by sending the device and publisher ids as a JSON POST body and
 * returning the response text.
 */
package ads.config

import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

class DeviceRegistrar {

    // POSTs the device and publisher ids as JSON on the IO dispatcher; failures come back in the Result
    suspend fun registerDevice(
        url: String, deviceId: String?, publisherId: String?
    ): Result<String> = withContext(Dispatchers.IO) {
        // Any exception, such as a malformed URL or an I/O error, becomes a failed Result instead
        // of propagating.
        runCatching {
            val conn = URL(url).openConnection() as HttpURLConnection
            conn.requestMethod = "POST"
            conn.doOutput = true
            conn.setRequestProperty("Content-Type", "application/json")
            conn.setRequestProperty("Accept", "application/json")

            try {
                val requestBody = JSONObject().apply {
                    // Null ids are sent as empty strings, so both keys are always present in the
                    // body.
                    put("deviceId", deviceId ?: "")
                    put("publisherId", publisherId ?: "")
                }.toString()
                conn.outputStream.use { os ->
                    OutputStreamWriter(os, "UTF-8").use { osw ->
                        osw.write(requestBody)
                        osw.flush()
                    }
                }

                // A non-2xx reply is read from errorStream and still returned as a successful
                // Result, so callers must inspect the text to tell it apart.
                val stream = if (conn.responseCode in 200..299) conn.inputStream else conn.errorStream
                stream.bufferedReader().use { it.readText() }
            } finally {
                conn.disconnect()
            }
        }
    }
}
