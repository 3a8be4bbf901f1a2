/*
 * Robolectric tests that start the SDK against appodeal-data.json and drive Appodeal units through
 * loadAndShow. Each test checks the event sequence, the views placed in the container, or the
 * pa_inventory and impression reports the harness server records. Waits end on the expected final
 * event or on any event containing a space.
 */
package io.weldero.mobile.ads

import android.widget.FrameLayout
import android.widget.TextView
import com.appodeal.ads.BannerView
import com.appodeal.ads.nativead.NativeAdView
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

/** Appodeal through the controller: every format the routes give it (no app open), and the blank-id fall-through. */
@RunWith(RobolectricTestRunner::class)
class AppodealTest {
    private val data = "appodeal-data.json"
    /**
     * Ends a wait on a hide or on any event with a space in it, so an unexpected event stops
     * polling and then fails the equality check.
     */
    private val hidden: (List<String>) -> Boolean = { it.any { e -> e.startsWith("onAdHide") || " " in e } }

    @Test
    fun fullScreenFormatsLoadShowAndHide() {
        val (activity, _) = initSdk(data)
        // Unlike AdMob, rewarded is expected to end with a plain onAdHide here.
        for (unit in listOf("appodeal-interstitial", "appodeal-rewarded", "appodeal-interstitial-banner", "appodeal-interstitial-native")) {
            assertEquals(unit, listOf("onLoaded", "onAdShowed", "onAdHide"), loadAndShow(unit, AdRequest.Builder(activity), hidden))
        }
    }

    @Test
    fun bannerAndNativeFillTheContentView() {
        val (activity, _) = initSdk(data)
        for ((unit, builder, view) in listOf(Triple("appodeal-banner", BannerAdRequest.Builder(activity), BannerView::class.java),
            Triple("appodeal-native", NativeAdRequest.Builder(activity), NativeAdView::class.java))) {
            // A new container is set as content for each unit, so views from the previous unit
            // cannot satisfy the check.
            val container = FrameLayout(activity).also { activity.setContentView(it) }
            val events = loadAndShow(unit, builder.withView(container)) { "onAdShowed" in it || it.any { e -> " " in e } }
            assertEquals(unit, listOf("onLoaded", "onAdShowed"), events)
            // The Appodeal view may sit at any child index, not only the first.
            assertTrue(unit, (0 until container.childCount).any { view.isInstance(container.getChildAt(it)) })
        }
    }

    @Test
    fun customNativeBindsTheBinderLayoutAndIcon() {
        val (activity, _) = initSdk(data)
        // The binder maps only a title and an icon, so only those two views are checked below.
        val binder = NativeAdViewBinder.Builder(R.layout.weldero_vungle_native_small).setTitleTextViewId(R.id.ad_headline).setIconImageViewId(R.id.ad_logo).build()
        val container = FrameLayout(activity).also { activity.setContentView(it) }
        val request = NativeAdRequest.Builder(activity).sizeType(NativeAdRequest.Type.Custom).withNativeAdViewBinderCustom(binder).withView(container)
        assertEquals(listOf("onLoaded", "onAdShowed"), loadAndShow("appodeal-native", request) { "onAdShowed" in it || it.any { e -> " " in e } })
        val view = (0 until container.childCount).map { container.getChildAt(it) }.filterIsInstance<NativeAdView>().single()
        // The headline is expected to hold the text "appodeal-app-key".
        assertEquals("appodeal-app-key", view.findViewById<TextView>(R.id.ad_headline)?.text?.toString())
        // The icon is expected to be a container whose first child is a TextView holding "a", not
        // an image.
        assertEquals("a", (view.iconView?.getChildAt(0) as? TextView)?.text?.toString())
    }

    @Test
    fun loadNextAfterAShowFetchesANewAd() {
        val (activity, _) = initSdk(data)
        val container = FrameLayout(activity).also { activity.setContentView(it) }
        // The in-view native ad loads the next one after its show, the full-screen one after its dismissal.
        for ((unit, request) in listOf("appodeal-native-next" to NativeAdRequest.Builder(activity).withView(container), "appodeal-interstitial-native-next" to AdRequest.Builder(activity))) {
            // The returned events are not asserted; this test checks only the inventory reports.
            loadAndShow(unit, request.isAllowLoadNext(true)) { "onAdShowed" in it || it.any { e -> " " in e } }
            // Counts pa_inventory reports for the current unit, reading the server again on each
            // call.
            val fills = { server(data).reports("/reports").count { it.optString("adUnitId") == unit && it.optString("metric") == "pa_inventory" } }
            runUntil { fills() >= 2 }
            // Exactly two fills are expected: the shown ad and the one loaded next.
            assertEquals(unit, 2, fills())
        }
    }

    @Test
    fun blankUnitIdFallsThroughToTheNextConfig() {
        // Appodeal loads by app key, so the no-fill config leaves its app key blank as well.
        val (activity, _) = initSdk(data)
        // The fallback unit must still produce a full show and hide when its first config cannot
        // load.
        assertEquals(listOf("onLoaded", "onAdShowed", "onAdHide"), loadAndShow("appodeal-fallback", AdRequest.Builder(activity), hidden))
        val shown = { server(data).reports("/reports").firstOrNull { it.optString("metric") == "impression" && it.optString("adUnitId") == "appodeal-fallback" } }
        runUntil { shown() != null }
        // The impression's configId must be the working config, which proves the blank one was
        // passed over.
        assertEquals("appodeal-works", shown()?.optString("configId"))
    }
}
