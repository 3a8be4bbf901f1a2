/*
 * Runs Pangle units from pangle-data.json through the SDK and checks the callback events
 * loadAndShow returns. Banner and native ads must leave their unit text in the app's container. A
 * custom native binder's loading view must give way to the ad view. A fall-through unit's reports
 * on /reports are polled with runUntil and must show both the no-fill config and the working one.
 * Every run stops on a hide or on a load or show error, through ended.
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
import io.weldero.mobile.ads.base.NativeAdViewBinder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Pangle's formats through the controller, against pangle-data.json. */
@RunWith(RobolectricTestRunner::class)
class PangleTest {
    private val data = "pangle-data.json"
    /**
     * Stops on an onAdHide-prefixed event, or on a load or show error, these being the events that
     * start with "load " or "show ".
     */
    private val ended: (List<String>) -> Boolean = { it.any { e -> e.startsWith("onAdHide") || e.startsWith("load ") || e.startsWith("show ") } }

    @Test
    fun fullScreenFormatsLoadShowAndHide() {
        val (activity, _) = initSdk(data)
        // Rewarded closes with onAdHide reward and the other formats with a plain onAdHide.
        mapOf("interstitial" to "onAdHide", "rewarded" to "onAdHide reward", "open" to "onAdHide",
            "interstitial-banner" to "onAdHide", "interstitial-native" to "onAdHide").forEach { (unit, hide) ->
            assertEquals(unit, listOf("onLoaded", "onAdShowed", hide), loadAndShow("pangle-$unit", AdRequest.Builder(activity), ended))
        }
    }

    @Test
    fun bannerAndNativeFillTheContentView() {
        val (activity, _) = initSdk(data)
        listOf("banner" to BannerAdRequest.Builder(activity), "native" to NativeAdRequest.Builder(activity)).forEach { (unit, builder) ->
            val container = FrameLayout(activity).also(activity::setContentView)
            val events = loadAndShow("pangle-$unit", builder.withView(container)) { "onAdShowed" in it || ended(it) }
            assertEquals(unit, listOf("onLoaded", "onAdShowed"), events)
            assertTrue(unit, container.texts().any { "pangle-$unit-unit" in it })
        }
    }

    @Test
    fun customNativeReplacesTheLoadingView() {
        val (activity, _) = initSdk(data)
        // The binder's loading view is a bare View; after the show it is expected to be gone from
        // the container.
        val binder = NativeAdViewBinder.Builder(R.layout.weldero_vungle_native_small).setTitleTextViewId(R.id.ad_headline)
            .setBodyTextViewId(R.id.ad_body).setCallToActionButtonId(R.id.ad_call_to_action).setIconImageViewId(R.id.ad_logo)
            .setMediaContentViewGroupId(R.id.ad_media).setLoadingView(View(activity)).build()
        val container = FrameLayout(activity).also(activity::setContentView)
        // Type.Custom makes the request use the binder's layout and view ids.
        val builder = NativeAdRequest.Builder(activity).sizeType(NativeAdRequest.Type.Custom).withNativeAdViewBinderCustom(binder).withView(container)
        assertEquals(listOf("onLoaded", "onAdShowed"), loadAndShow("pangle-native", builder) { "onAdShowed" in it || ended(it) })
        // The ad view is the container's only child: the loading view is gone.
        assertEquals(1, container.childCount)
        assertTrue(container.texts().any { "pangle-native-unit" in it })
    }

    @Test
    fun blankUnitIdFallsThroughToTheNextConfig() {
        val (activity, _) = initSdk(data)
        assertEquals(listOf("onLoaded", "onAdShowed", "onAdHide"), loadAndShow("pangle-fallback", AdRequest.Builder(activity), ended))
        val reports = { server(data).reports("/reports").filter { it.optString("adUnitId") == "pangle-fallback" } }
        runUntil { reports().any { it.optString("metric") == "impression" } }
        // The nofill config reported for this unit, so it was tried before the working one.
        assertTrue(reports().any { it.optString("configId") == "pangle-nofill" })
        // The first impression is credited to pangle-works; getString throws if it has no
        // configId.
        assertEquals("pangle-works", reports().first { it.optString("metric") == "impression" }.getString("configId"))
    }

    /**
     * A TextView yields its text and a ViewGroup its children's texts in order; anything else ends
     * as an empty list through orEmpty.
     */
    private fun View.texts(): List<String> = (this as? TextView)?.let { listOf(it.text.toString()) }
        ?: (this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).texts() } }.orEmpty()
}
