/*
 * Performs one blocking HTTP POST of data as JSON when run. It picks one of two report URLs by
 * usePrebid and passes it through WeldeRoAd.resolveUrl. The response or error body is only logged.
 * callback's methods are never called, and its presence only enables the debug log lines.
 */
package app.ads.config

import android.util.Log
import ads.mraid.AdLogger
import io.weldero.mobile.ads.pub.WeldeRoAd
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

class ReportSender( val data: String, val callback: ReportCallback?, val usePrebid: Boolean) : Runnable {

  override fun run() {
    try {
      val url = URL(WeldeRoAd.resolveUrl(if(!usePrebid) "https://cdn.reports.example/reports" else "https://cdn.reports.example/prebid-reports"))
      val conn = url.openConnection() as HttpURLConnection
      conn.requestMethod = "POST"
      conn.setRequestProperty("Content-Type", "application/json")
      conn.doOutput = true
      // Send POST request
      conn.outputStream.use { os ->
        os.write(data.toByteArray())
      }
      val responseCode = conn.responseCode
      // Any 2xx status reads inputStream and other statuses read errorStream. Only exactly 200
      // counts as success below, so 204 goes to the error branch.
      val responseBody = if (responseCode in 200..299) {
        BufferedReader(InputStreamReader(conn.inputStream)).use { it.lineSequence().joinToString("\n") }
      } else {
        BufferedReader(InputStreamReader(conn.errorStream)).use { it.lineSequence().joinToString("\n") }
      }
      if (responseCode == 200) {
        callback?.let { AdLogger.logDebug("response : ${responseBody}") }
      }
      else {
        // Prebid failures are also logged under a fixed tag when the debug, verbose or test flag
        // is set.
        if(usePrebid && (AdLogger.debugBuild || AdLogger.verboseLogging || AdLogger.testMode)){
          Log.d("TQC-4", "error when call ${responseBody}")
        }
        callback?.let { AdLogger.logDebug("error : ${responseBody}") }
      }
      conn.disconnect()
    } catch (e: Exception) {
      e.printStackTrace()
      callback?.let { AdLogger.logDebug("error : ${e.message ?: "Unknown error"}") }
    }

  }
}
