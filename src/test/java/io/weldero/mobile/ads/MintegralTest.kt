/*
 * Runs Mintegral units from mintegral-data.json through the SDK and checks the returned callback
 * events and the unit text the ads leave in the app's container. Further tests cover a banner
 * whose first config's network init fails, load-next after a native show, and a fall-through unit.
 * The last two are judged from the server's /reports, polled with runUntil because reports can lag
 * behind the events. Every run stops on a hide or on a load or show error, through ended.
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
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Mintegral's formats through the controller, against mintegral-data.json. */
@RunWith(RobolectricTestRunner::class)
class MintegralTest {
    private val data = "mintegral-data.json"
    /**
     * Stops on an onAdHide-prefixed event, or on a load or show error, these being the events that
     * start with "load " or "show ".
     */
    private val ended: (List<String>) -> Boolean = { it.any { e -> e.startsWith("onAdHide") || e.startsWith("load ") || e.startsWith("show ") } }

    @Test
    fun fullScreenFormatsLoadShowAndHide() {
        val (activity, _) = initSdk(data)
        // Each short name gets the mintegral- prefix at the call, and every format expects a plain
        // onAdHide.
        mapOf("interstitial" to "onAdHide", "rewarded" to "onAdHide", "open" to "onAdHide",
            "interstitial-banner" to "onAdHide", "interstitial-native" to "onAdHide").forEach { (unit, hide) ->
            assertEquals(unit, listOf("onLoaded", "onAdShowed", hide), loadAndShow("mintegral-$unit", AdRequest.Builder(activity), ended))
        }
    }

    @Test
    fun bannerAndNativeFillTheContentView() {
        val (activity, _) = initSdk(data)
        listOf("banner" to BannerAdRequest.Builder(activity), "native" to NativeAdRequest.Builder(activity)).forEach { (unit, builder) ->
            val container = FrameLayout(activity).also(activity::setContentView)
            val events = loadAndShow("mintegral-$unit", builder.withView(container)) { "onAdShowed" in it || ended(it) }
            assertEquals(unit, listOf("onLoaded", "onAdShowed"), events)
            // The unit name followed by -unit, found anywhere under the container, shows that this
            // unit's ad filled it.
            assertTrue(unit, container.texts().any { "mintegral-$unit-unit" in it })
        }
    }

    @Test
    fun bannerLoadsAtOnceAfterANetworkInitFailure() {
        val (activity, _) = initSdk(data)
        val container = FrameLayout(activity).also(activity::setContentView)
        // The first config's app key has no app key part, so the init fails; the next config's banner must not wait for that load.
        assertEquals(listOf("onLoaded", "onAdShowed"), loadAndShow("mintegral-banner-fallback", BannerAdRequest.Builder(activity).withView(container)) { "onAdShowed" in it || ended(it) })
        // mintegral-banner-unit's text shows that the second config's banner filled the container.
        assertTrue(container.texts().any { "mintegral-banner-unit" in it })
    }

    @Test
    fun nativeLoadNextAfterAShowFetchesANewAd() {
        val (activity, _) = initSdk(data)
        val container = FrameLayout(activity).also(activity::setContentView)
        loadAndShow("mintegral-native-next", NativeAdRequest.Builder(activity).withView(container).isAllowLoadNext(true)) { "onAdShowed" in it || ended(it) }
        val requests = { server(data).reports("/reports").count { it.optString("adUnitId") == "mintegral-native-next" && it.optString("metric") == "pa_request" } }
        runUntil { requests() >= 2 }
        // Two pa_request reports means exactly one more load followed the show.
        assertEquals(2, requests())
    }

    @Test
    fun blankUnitIdFallsThroughToTheNextConfig() {
        val (activity, _) = initSdk(data)
        assertEquals(listOf("onLoaded", "onAdShowed", "onAdHide"), loadAndShow("mintegral-fallback", AdRequest.Builder(activity), ended))
        val reports = { server(data).reports("/reports").filter { it.optString("adUnitId") == "mintegral-fallback" } }
        runUntil { reports().any { it.optString("metric") == "impression" } }
        // The nofill config has a report for this unit, which shows it was tried before the
        // working one.
        assertTrue(reports().any { it.optString("configId") == "mintegral-nofill" })
        // getString throws if the first impression has no configId, where optString would give an
        // empty string.
        assertEquals("mintegral-works", reports().first { it.optString("metric") == "impression" }.getString("configId"))
    }

    /**
     * A TextView yields its text and a ViewGroup its children's texts in order; anything else ends
     * as an empty list through orEmpty.
     */
    private fun View.texts(): List<String> = (this as? TextView)?.let { listOf(it.text.toString()) }
        ?: (this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).texts() } }.orEmpty()
}
