package io.weldero.mobile.ads.example

import android.app.Activity
import android.os.Looper
import android.view.View
import io.weldero.mobile.ads.R
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/**
 * What a phone and its user do while the SDK works: the main looper turns, activities the SDK
 * starts come up, and a close button that appears is tapped once the ad has been watched.
 */
object Device {
    private val started = mutableListOf<Activity>()

    fun runUntil(seconds: Long = 20, done: () -> Boolean) {
        val deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(seconds)
        while (!done() && System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.let { intent ->
                @Suppress("UNCHECKED_CAST")
                val type = Class.forName(intent.component!!.className) as Class<Activity>
                started += Robolectric.buildActivity(type, intent).setup().get()
            }
            started.removeAll { it.isFinishing }
            started.forEach { activity ->
                activity.findViewById<View>(R.id.iv_close)?.takeIf { it.isShown }?.performClick()
            }
            Thread.sleep(5)
        }
    }
}
