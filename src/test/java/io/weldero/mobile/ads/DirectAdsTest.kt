/*
 * Robolectric tests for the SDK's own renderers against direct-data.json: full-screen countdowns,
 * banner and native containers, ORTB fall-through and clicks, and banner refresh replacement.
 * loadAndShow returns a list of event names that can keep growing after it returns. Predicates
 * built by ended decide when each wait stops.
 */
package io.weldero.mobile.ads

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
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
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The SDK's own renderers (direct ads, ORTB native, MRAID banner) through the controller. */
@RunWith(RobolectricTestRunner::class)
class DirectAdsTest {
    private val data = "direct-data.json"
    /**
     * The predicate is true once the given event arrives or any event contains a space, so
     * failures end the wait early.
     */
    private fun ended(last: String): (List<String>) -> Boolean = { last in it || it.any { e -> " " in e } }

    @Test
    fun fullScreenAdsCountDownThenCloseWithOnAdHide() {
        val (activity, _) = initSdk(data)
        // Matches countdown labels such as "5s"; rewarded uses its own "Reward in 5 seconds"
        // pattern.
        val seconds = Regex("\\d+s")
        for ((unit, tick) in listOf("direct-interstitial" to seconds, "direct-rewarded" to Regex("Reward in \\d+ seconds"), "direct-open" to seconds)) {
            val ticks = mutableSetOf<String>()
            // Each poll also samples the visible tv_time label of every resumed activity,
            // recording the countdown text while the ad is open.
            val events = loadAndShow(unit, AdRequest.Builder(activity)) { events ->
                ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).forEach { a ->
                    a.findViewById<TextView>(R.id.tv_time)?.takeIf { it.isShown }?.let { ticks += it.text.toString() }
                }
                ended("onAdHide")(events)
            }
            assertEquals(unit, listOf("onLoaded", "onAdShowed", "onAdHide"), events)
            // At least one label must be seen, and every label seen must match the unit's pattern.
            assertTrue("$unit: $ticks", ticks.isNotEmpty() && ticks.all(tick::matches))
        }
    }

    /** The ORTB units' configs carry no adContent; a Custom native's own layout is not covered by a web view. */
    @Test
    fun bannersAndNativesFillTheContainer() {
        val (activity, _) = initSdk(data)
        // Builders are functions of the container, so each iteration builds a new request for its
        // own fresh container.
        val banner = { c: FrameLayout -> BannerAdRequest.Builder(activity).withView(c) }
        val native = { c: FrameLayout -> NativeAdRequest.Builder(activity).withView(c) }
        val binder = NativeAdViewBinder.Builder(R.layout.weldero_vungle_native_small).setTitleTextViewId(R.id.ad_headline)
            .setBodyTextViewId(R.id.ad_body).setCallToActionButtonId(R.id.ad_call_to_action).setIconImageViewId(R.id.ad_logo)
            .setMediaContentViewGroupId(R.id.ad_media).build()
        val custom = { c: FrameLayout -> NativeAdRequest.Builder(activity).sizeType(NativeAdRequest.Type.Custom).withNativeAdViewBinderCustom(binder).withView(c) }
        // A null body marks the ORTB banner, which is checked as a shown WebView instead of by its
        // body text.
        for ((unit, builder, body) in listOf(Triple("direct-banner", banner, "Direct body"),
                Triple("direct-native", native, "Direct body"), Triple("direct-native", custom, "Direct body"),
                Triple("ortb-native", native, "ORTB body"), Triple("ortb-banner", banner, null))) {
            val container = FrameLayout(activity).also(activity::setContentView)
            assertEquals(unit, listOf("onLoaded", "onAdShowed"), loadAndShow(unit, builder(container), ended("onAdShowed")))
            // Exactly one child is required, which rules out leftover or duplicate ad views.
            assertEquals(unit, 1, container.childCount)
            val ad = container.getChildAt(0)
            if (body == null) assertTrue(unit, ad is WebView && ad.isShown)
            else assertEquals(unit, body, ad.findViewById<TextView>(R.id.ad_body).text.toString())
            // Rendered natives must not have a visible WebView child covering their own layout.
            if (body != null) (ad as ViewGroup).run { assertTrue(unit, (0 until childCount).none { getChildAt(it) is WebView && getChildAt(it).isShown }) }
            // One more frame so a layout pass has run: the headline must get room in its row, not only a text.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // The width check runs only when the ad has a headline view.
            ad.findViewById<TextView>(R.id.ad_headline)?.let { assertTrue(unit, it.width > 0) }
        }
    }

    @Test
    fun ortbBlankUnitIdFallsThroughToTheNextConfig() {
        val (activity, _) = initSdk(data)
        val container = FrameLayout(activity).also(activity::setContentView)
        val request = NativeAdRequest.Builder(activity).withView(container)
        // The fallback unit must show even though its first config's unit id is blank.
        assertEquals(listOf("onLoaded", "onAdShowed"), loadAndShow("ortb-native-fallback", request, ended("onAdShowed")))
        val impression = { server(data).reports("/reports").firstOrNull { it.optString("metric") == "impression" && it.optString("adUnitId") == "ortb-native-fallback" } }
        runUntil { impression() != null }
        // The impression must come from the working config, so the blank config was skipped.
        assertEquals("ortb-works", impression()?.optString("configId"))
    }

    @Test
    fun ortbNativeReportsAClickOnlyWhenItsCallToActionIsTapped() {
        val (activity, _) = initSdk(data)
        // Counts clicks for the ortb-native-1 config; the earlier value is kept as a baseline so
        // only new clicks count.
        val clicks = { server(data).reports("/reports").count { it.optString("metric") == "click" && it.optString("configId") == "ortb-native-1" } }
        val before = clicks()
        val container = FrameLayout(activity).also(activity::setContentView)
        assertEquals(listOf("onLoaded", "onAdShowed"), loadAndShow("ortb-native", NativeAdRequest.Builder(activity).withView(container), ended("onAdShowed")))
        // This wait is expected to time out, because showing the ad alone must not report a click.
        runUntil(2) { clicks() > before }
        assertEquals(before, clicks())
        container.findViewById<TextView>(R.id.ad_call_to_action).performClick()
        runUntil { clicks() > before }
        // Exactly one new click is required after the call-to-action is tapped.
        assertEquals(before + 1, clicks())
    }

    @Test
    fun reshowingABannerReplacesItsPendingRefreshAfterAHiddenContainerScheduledOne() {
        val (activity, _) = initSdk(data)
        // The second container is GONE, so a banner shown in it is attached but hidden.
        val (shown, hidden) = FrameLayout(activity) to FrameLayout(activity).apply { visibility = View.GONE }
        activity.setContentView(LinearLayout(activity).apply { addView(shown); addView(hidden) })
        val banner = { c: FrameLayout -> BannerAdRequest.Builder(activity).withView(c) }
        // first keeps receiving events after this returns, which the later wait depends on.
        val first = loadAndShow("direct-banner-refreshing", banner(shown), ended("onAdShowed"))
        // Shows into the hidden container, then into the shown container again, so the refresh the
        // hidden show scheduled is superseded.
        for (c in listOf(hidden, shown)) loadAndShow("direct-banner-refreshing", banner(c), ended("onAdShowed"))
        // The second show in the same container replaces the first one's refresh: that request hears nothing more.
        runUntil(3) { first.size > 2 }
        assertEquals(listOf("onLoaded", "onAdShowed"), first)
    }
}
