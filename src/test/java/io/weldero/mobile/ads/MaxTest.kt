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
import io.weldero.mobile.ads.base.NativeAdRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** AppLovin MAX through the controller: every format the routes give it, and the blank-id fall-through. */
@RunWith(RobolectricTestRunner::class)
class MaxTest {
    private val data = "max-data.json"
    private val hidden: (List<String>) -> Boolean = { it.any { e -> e.startsWith("onAdHide") || " " in e } }

    @Test
    fun fullScreenFormatsLoadShowAndHide() {
        val (activity, _) = initSdk(data)
        for ((unit, hide) in listOf("max-interstitial" to "onAdHide", "max-rewarded" to "onAdHide reward",
            "max-open" to "onAdHide", "max-interstitial-banner" to "onAdHide", "max-interstitial-native" to "onAdHide")) {
            assertEquals(unit, listOf("onLoaded", "onAdShowed", hide), loadAndShow(unit, AdRequest.Builder(activity), hidden))
        }
    }

    @Test
    fun bannerAndNativeFillTheContentView() {
        val (activity, _) = initSdk(data)
        for ((unit, builder) in listOf("max-banner" to BannerAdRequest.Builder(activity), "max-native" to NativeAdRequest.Builder(activity))) {
            val container = FrameLayout(activity).also { activity.setContentView(it) }
            val events = loadAndShow(unit, builder.withView(container)) { "onAdShowed" in it || it.any { e -> " " in e } }
            assertEquals(unit, listOf("onLoaded", "onAdShowed"), events)
            assertTrue(unit, texts(container).any { "$unit-unit" in it })
        }
    }

    @Test
    fun blankUnitIdFallsThroughToTheNextConfig() {
        val (activity, _) = initSdk(data)
        assertEquals(listOf("onLoaded", "onAdShowed", "onAdHide"), loadAndShow("max-fallback", AdRequest.Builder(activity), hidden))
        val shown = { server(data).reports("/reports").firstOrNull { it.optString("metric") == "impression" && it.optString("adUnitId") == "max-fallback" } }
        runUntil { shown() != null }
        assertEquals("max-works", shown()?.optString("configId"))
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
