/*
 * Sets up one example run: starts the server from the data file, hands ExampleActivity its server
 * URL, requests and finish callback through its companion, and puts the app key into the package's
 * meta-data. It then builds the activity and lets Device drive it for up to two minutes.
 * Afterwards it prints the metrics and appIds of the reports the server received, and stops the
 * server before failing if the run never finished.
 */
package io.weldero.mobile.ads.example

import android.os.Bundle
import io.weldero.mobile.ads.server.AdServerStandIn
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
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
        // Requests are separated by spaces; blank pieces from double spaces or an unset property
        // are dropped.
        ExampleActivity.requests = System.getProperty("example.requests").orEmpty().split(" ").filter { it.isNotBlank() }
        ExampleActivity.onFinished = { finished = true }
        // The host app's manifest meta-data io.weldero.key (README), which init reads as the appId.
        val appKey = "example-app-key"
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
            .applicationInfo.metaData = Bundle().apply { putString("io.weldero.key", appKey) }
        println("[example] app key $appKey")
        Robolectric.buildActivity(ExampleActivity::class.java).setup()
        Device.runUntil(seconds = 120) { finished }
        println("[example] reports received: " + server.reports("/reports").map { it.optString("metric") })
        println("[example] their appIds: " + server.reports("/reports").map { it.optString("appId") }.distinct())
        server.stop()
        check(finished) { "the example did not finish in time" }
    }
}
