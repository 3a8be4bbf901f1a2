/*
 * Downloads the body at a URL as text through HttpURLConnection, reading it line by line. It
 * returns null if opening or reading throws.
 */
package ads.mraid

import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

internal class UrlFetcher(private val url: String) {
    suspend fun fetch(): String? {
        return try {
            val conn = (URL(url).openConnection() as HttpURLConnection)
            try {
                val reader = BufferedReader(InputStreamReader(conn.inputStream))
                val builder = StringBuilder()
                while (true) {
                    val line = reader.readLine() ?: break
                    // Every line, the last included, gets "\n", so "\r\n" endings become "\n" and
                    // a non-empty body always ends in a newline.
                    builder.append(line).append("\n")
                }
                builder.toString()
            } finally {
                // Runs after both a full read and a failed one, so the connection is released
                // before any catch.
                conn.disconnect()
            }
        } catch (e: Exception) { e.printStackTrace(); null }
    }
}
