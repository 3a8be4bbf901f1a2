package io.weldero.mobile.ads.example

import android.app.Activity
import android.os.Looper
import android.view.View
import io.weldero.mobile.ads.R
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import android.view.ViewGroup
import android.webkit.WebView
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import java.util.WeakHashMap
import java.util.concurrent.TimeUnit

/**
 * What a phone and its user do while the SDK works: the main looper turns, activities the SDK
 * starts come up (and go when they finish), web pages finish loading, and a close button that
 * appears is tapped once the ad has been watched.
 */
object Device {
    private val started = mutableListOf<ActivityController<Activity>>()
    private val finishedPages = WeakHashMap<WebView, Any>()

    fun runUntil(seconds: Long = 20, done: () -> Boolean) {
        val deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(seconds)
        while (!done() && System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.let { intent ->
                @Suppress("UNCHECKED_CAST")
                val type = Class.forName(intent.component!!.className) as Class<Activity>
                started += Robolectric.buildActivity(type, intent).setup()
            }
            started.filter { it.get().isFinishing }.forEach { it.pause().stop().destroy() }
            started.removeAll { it.get().isFinishing }
            ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).forEach { finishPageLoads(it.window.decorView) }
            started.forEach { controller ->
                controller.get().findViewById<View>(R.id.iv_close)?.takeIf { it.isShown }?.performClick()
            }
            Thread.sleep(5)
        }
    }

    /** A page a WebView was given has loaded: its client hears onPageFinished once per page. */
    private fun finishPageLoads(view: View) {
        if (view is WebView) {
            val shadow = shadowOf(view)
            val page: Any? = shadow.lastLoadDataWithBaseURL ?: shadow.lastLoadedUrl
            if (page != null && finishedPages[view] !== page) {
                finishedPages[view] = page
                shadow.webViewClient?.onPageFinished(view, shadow.lastLoadedUrl)
            }
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) finishPageLoads(view.getChildAt(i))
    }
}
