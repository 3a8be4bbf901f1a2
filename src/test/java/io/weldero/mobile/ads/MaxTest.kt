/*
 * Runs AppLovin MAX units from max-data.json through the SDK. Full-screen units are run to their
 * close, and banner and native ads are shown into a fresh FrameLayout. The views are then checked
 * by walking every TextView under them with texts. A native card that opens full screen is
 * captured from FullScreenAdActivity.contentRef while it is up, so that its fields can be read
 * after the run. Load-next and fall-through results are read from the server's /reports, polled
 * with runUntil.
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
import io.weldero.mobile.ads.base.NativeAdRequest
import io.weldero.mobile.ads.utils.FullScreenAdActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** AppLovin MAX through the controller: every format the routes give it, and the blank-id fall-through. */
@RunWith(RobolectricTestRunner::class)
class MaxTest {
    private val data = "max-data.json"
    /**
     * Stops on any onAdHide-prefixed event, onAdHide reward included, or on any other event with a
     * space.
     */
    private val hidden: (List<String>) -> Boolean = { it.any { e -> e.startsWith("onAdHide") || " " in e } }

    @Test
    fun fullScreenFormatsLoadShowAndHide() {
        val (activity, _) = initSdk(data)
        // Rewarded closes with onAdHide reward and the rest with a plain onAdHide, so each unit
        // carries its own expected third event.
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
            // Each ad shows a text containing its unit name followed by -unit.
            assertTrue(unit, texts(container).any { "$unit-unit" in it })
        }
    }

    @Test
    fun nativeBodyAndAdvertiserLandInTheirOwnViews() {
        val (activity, _) = initSdk(data)
        val container = FrameLayout(activity).also { activity.setContentView(it) }
        // max-native is shown inline first, so its fields can be checked after the full-screen
        // run.
        loadAndShow("max-native", NativeAdRequest.Builder(activity).withView(container)) { "onAdShowed" in it || it.any { e -> " " in e } }
        var card: View? = null
        // contentRef is read on every event and the first non-null view is kept, because the card
        // has to be captured while the full-screen ad is still up.
        loadAndShow("max-interstitial-native", AdRequest.Builder(activity)) { card = card ?: FullScreenAdActivity.contentRef?.get(); hidden(it) }
        for ((view, unit) in listOf(container to "max-native-unit", card!! to "max-interstitial-native-unit")) {
            // The body reads "Native ad for unit" plus the unit id and the advertiser field reads
            // the bare id, so swapping the two views fails both checks.
            assertEquals("Native ad for unit $unit", view.findViewById<TextView>(R.id.ad_body).text.toString())
            assertEquals(unit, view.findViewById<TextView>(R.id.ad_advertiser).text.toString())
        }
    }

    @Test
    fun nativeLoadNextFetchesANewAd() {
        val (activity, _) = initSdk(data)
        val loads = { server(data).reports("/reports").count { it.optString("adUnitId") == "max-native-next" && it.optString("metric") == "pa_request" } }
        val container = FrameLayout(activity).also { activity.setContentView(it) }
        // isAllowLoadNext(true) makes the SDK load another ad after the show.
        loadAndShow("max-native-next", NativeAdRequest.Builder(activity).withView(container).isAllowLoadNext(true)) { "onAdShowed" in it || it.any { e -> " " in e } }
        runUntil { loads() >= 2 }
        // Two pa_request reports means exactly one further load followed the first.
        assertEquals(2, loads())
    }

    @Test
    fun blankUnitIdFallsThroughToTheNextConfig() {
        val (activity, _) = initSdk(data)
        assertEquals(listOf("onLoaded", "onAdShowed", "onAdHide"), loadAndShow("max-fallback", AdRequest.Builder(activity), hidden))
        val shown = { server(data).reports("/reports").firstOrNull { it.optString("metric") == "impression" && it.optString("adUnitId") == "max-fallback" } }
        runUntil { shown() != null }
        // The impression is credited to max-works, not to the config with the blank unit id.
        assertEquals("max-works", shown()?.optString("configId"))
    }

    /**
     * Collects the text of every TextView in child order, depth first; views that are neither text
     * nor groups add nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
