package io.weldero.mobile.ads.example

import io.weldero.mobile.ads.server.AdServerStandIn
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File

/**
 * Runs ExampleActivity on Robolectric's Android against the server stand-in, with Device playing
 * the phone and its user. Not a test: ExampleLauncher starts it with the data file and requests
 * from the system properties example.data and example.requests.
 */
@RunWith(RobolectricTestRunner::class)
class ExampleApp {
    @Test
    fun run() {
        val server = AdServerStandIn.start(File(System.getProperty("example.data")))
        var finished = false
        ExampleActivity.serverUrl = server.baseUrl()
        ExampleActivity.requests = System.getProperty("example.requests").orEmpty().split(" ").filter { it.isNotBlank() }
        ExampleActivity.onFinished = { finished = true }
        Robolectric.buildActivity(ExampleActivity::class.java).setup()
        Device.runUntil(seconds = 120) { finished }
        println("[example] reports received: " + server.reports("/reports").map { it.optString("metric") })
        server.stop()
        check(finished) { "the example did not finish in time" }
    }
}
