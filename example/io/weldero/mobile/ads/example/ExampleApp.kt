package io.weldero.mobile.ads.example

import android.os.Looper
import io.weldero.mobile.ads.server.AdServerStandIn
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Runs ExampleActivity on Robolectric's Android against the server stand-in, as a device would:
 * the main looper turns while the SDK's background threads talk to the server, and activities the
 * SDK starts are brought up. Not a test: ExampleLauncher starts it with the data file and requests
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
        val controller = Robolectric.buildActivity(ExampleActivity::class.java).setup()
        val deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(60)
        while (!finished && System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
            shadowOf(controller.get().application).nextStartedActivity?.let { intent ->
                Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<android.app.Activity>, intent).setup()
            }
            Thread.sleep(10)
        }
        println("[example] reports received: " + server.reports("/reports").map { it.optString("metric") })
        server.stop()
        check(finished) { "the example did not finish in time" }
    }
}
