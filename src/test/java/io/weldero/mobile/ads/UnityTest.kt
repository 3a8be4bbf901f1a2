/*
 * Runs the Unity-backed units of unity-data.json through SdkHarness and compares the exact ordered
 * callback lists. Full-screen formats must load, show and close. The banner must also put a
 * TextView reading its unit name into the container. A blank-id config must be requested but
 * passed over in favour of the next config.
 */
package io.weldero.mobile.ads

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import io.weldero.mobile.ads.SdkHarness.initSdk
import io.weldero.mobile.ads.SdkHarness.loadAndShow
import io.weldero.mobile.ads.SdkHarness.runUntil
import io.weldero.mobile.ads.SdkHarness.server
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.base.BannerAdRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Unity through the controller: banner and the full-screen formats, against unity-data.json. */
@RunWith(RobolectricTestRunner::class)
class UnityTest {
    private val data = "unity-data.json"
    /**
     * Stops on a close or on any error, since SdkHarness names errors with a space (for example
     * load NO_AD). A close with a reward, onAdHide reward, matches either way.
     */
    private val hidden: (List<String>) -> Boolean = { e -> e.any { it.startsWith("onAdHide") || " " in it } }
    /**
     * Walks the views depth-first in child order. Only TextViews, Buttons included as subclasses,
     * contribute text; any other leaf gives nothing.
     */
    private fun texts(v: View): List<String> =
        if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else listOfNotNull((v as? TextView)?.text?.toString())

    @Test
    fun fullScreenFormatsLoadShowAndHide() {
        val (activity, _) = initSdk(data)
        for (unit in listOf("interstitial", "rewarded", "interstitial-banner")) {
            assertEquals(unit, listOf("onLoaded", "onAdShowed", "onAdHide"), loadAndShow("unity-$unit", AdRequest.Builder(activity), hidden))
        }
    }

    @Test
    fun bannerFillsTheActivityContent() {
        val (activity, _) = initSdk(data)
        val container = FrameLayout(activity).also { activity.setContentView(it) }
        val events = loadAndShow("unity-banner", BannerAdRequest.Builder(activity).withView(container)) { "onAdShowed" in it || it.any { e -> " " in e } }
        assertEquals(listOf("onLoaded", "onAdShowed"), events)
        assertTrue(texts(container).toString(), "unity-banner-unit" in texts(container))
    }

    @Test
    fun bannerWithoutAnActivityFailsToLoad() {
        val (activity, _) = initSdk(data)
        val container = FrameLayout(activity).also { activity.setContentView(it) }
        // The builder gets an application context rather than an activity. The load must then fail
        // with NO_AD, and no show callback follows.
        val events = loadAndShow("unity-banner", BannerAdRequest.Builder(activity.applicationContext).withView(container)) { "onAdShowed" in it || it.any { e -> " " in e } }
        assertEquals(listOf("load NO_AD"), events)
    }

    @Test
    fun blankUnitIdFallsThroughToTheNextConfig() {
        val (activity, _) = initSdk(data)
        assertEquals(listOf("onLoaded", "onAdShowed", "onAdHide"), loadAndShow("unity-fallback", AdRequest.Builder(activity), hidden))
        // Example: reported("impression", "works") is true once any report has metric impression
        // and configId unity-fallback-works.
        val reported = { metric: String, config: String -> server(data).reports("/reports").any { it.optString("metric") == metric && it.optString("configId") == "unity-fallback-$config" } }
        runUntil { reported("impression", "works") }
        assertTrue(reported("pa_request", "blank") && reported("impression", "works") && !reported("impression", "blank"))
    }
}
