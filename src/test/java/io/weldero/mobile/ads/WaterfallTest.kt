/*
 * Exercises the app-facing flows against sdk-test-data.json. These cover init and a repeated init,
 * a failed init from a config missing a key, a no-fill passed on to a working config, and an empty
 * unit. They also cover frequency capping with its saved counters, banner refresh, load-next
 * preloading and a raw JSON config. Most assertions compare ordered callback lists from
 * SdkHarness; the rest read the reports the server received or static SDK state. One test resets
 * the singleton and points the SDK at another data file, and initSdk in every other test repoints
 * it at its own.
 */
package io.weldero.mobile.ads

import android.app.Activity
import android.widget.FrameLayout
import ads.mraid.AdHelper
import ads.mraid.AdLogger
import ads.mraid.FrequencyLimiter
import io.weldero.mobile.ads.SdkHarness.APP_KEY
import io.weldero.mobile.ads.SdkHarness.initSdk
import io.weldero.mobile.ads.SdkHarness.loadAndShow
import io.weldero.mobile.ads.SdkHarness.loadThenShow
import io.weldero.mobile.ads.SdkHarness.runUntil
import io.weldero.mobile.ads.SdkHarness.server
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.base.BannerAdRequest
import io.weldero.mobile.ads.pub.WeldeRoAdManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The app-facing jobs, through WeldeRoAdManager and the controller, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class WaterfallTest {
    /**
     * onAdHide must match exactly here, so onAdHide reward only ends the wait through its space,
     * the same check that catches error strings.
     */
    private val shown: (List<String>) -> Boolean = { "onAdHide" in it || it.any { e -> " " in e } }

    @Test
    fun initReportsDoneAndLearnsTheCountryFromTheServer() {
        val (activity, events) = initSdk()
        assertEquals(listOf("onDone"), events)
        // The country may arrive after onDone, so the test waits for it before checking.
        runUntil { AdHelper.getCountry() == "VN" }
        assertEquals("VN", AdHelper.getCountry())

        val again = mutableListOf<String>()
        WeldeRoAdManager.getInstance().setInitAdListener(object : io.weldero.mobile.ads.interfaces.InitAdListener {
            override fun onDone() { again += "onDone" }
            override fun onError(error: io.weldero.mobile.ads.model.ErrorCode) { again += "onError" }
        }).init(activity)
        // This is asserted with no wait, so an already initialised manager is expected to call
        // onDone during the init call itself.
        assertEquals(listOf("onDone"), again)
    }

    @Test
    fun initConfigMissingARequiredKeyCountsAsAFailedInit() {
        // A first init (as in a new process) against a server whose partner entry has no appKeyId.
        val sdk = WeldeRoAdManager.getInstance().apply { initialized = false; configReady = false }
        // Repoints the SDK at the bad config before init. The flag reset above makes the singleton
        // run its init path anew.
        server("sdk-bad-init-data.json")
        sdk.init(Robolectric.buildActivity(Activity::class.java).setup().get())
        runUntil { sdk.retryCount > 0 }
        // The count is expected to read 7 already when it is first seen above zero.
        assertEquals(7, sdk.retryCount)
        assertFalse(sdk.configReady)
    }

    @Test
    fun noFillMovesTheWaterfallOnAndTheNextConfigShows() {
        val (activity, _) = initSdk()
        val events = loadAndShow("fallback", AdRequest.Builder(activity), shown)
        assertEquals(listOf("onLoaded", "onAdShowed", "onAdHide"), events)

        val reported = { metric: String -> server().reports("/reports").firstOrNull { it.optString("metric") == metric && it.optString("adUnitId") == "fallback" } }
        runUntil { reported("impression") != null && reported("view_ability") != null }
        val impression = reported("impression")!!
        assertEquals(APP_KEY, impression.getString("appId"))
        // This is the config that filled, not the one that returned no fill.
        assertEquals("works", impression.getString("configId"))
        assertEquals("interstitial", impression.getString("adFormat"))
        assertTrue(reported("view_ability") != null)
    }

    @Test
    fun unitWithNoConfigsEndsInNoAd() {
        val (activity, _) = initSdk()
        // The empty unit has no configs, so only the load error arrives and no show callback
        // follows.
        assertEquals(listOf("load NO_AD"), loadAndShow("empty", AdRequest.Builder(activity), shown))
    }

    @Test
    fun cappedUnitShowsTwiceThenIsRefusedAndTheCountIsSaved() {
        val (activity, _) = initSdk()
        repeat(2) {
            assertEquals(listOf("onLoaded", "onAdShowed", "onAdHide"), loadAndShow("capped", AdRequest.Builder(activity), shown))
        }
        assertEquals(listOf("load NO_AD"), loadAndShow("capped", AdRequest.Builder(activity), shown))
        // A restarted SDK reads the counters back from SharedPreferences.
        runUntil { FrequencyLimiter.loadSkipAdUnits()["capped"]?.currentShow == 2L }
        val saved = FrequencyLimiter.loadSkipAdUnits()["capped"]!!
        assertEquals(2L, saved.currentShow)
        assertEquals(2L, saved.maxShow)
        assertEquals(60_000L, saved.maxTime)
    }

    @Test
    fun bannerWithRefreshTimeReloadsInPlace() {
        val (activity, _) = initSdk()
        val container = FrameLayout(activity)
        activity.setContentView(container)
        val events = loadAndShow("refreshing", BannerAdRequest.Builder(activity).withView(container)) { "onAdShowed" in it }
        assertTrue(events.toString(), "onAdShowed" in events)
        // Each refresh puts a newly loaded banner into the same container.
        val banners = mutableSetOf(container.getChildAt(0))
        // Each poll records the current first child. The set keeps only distinct views, so a size
        // of three means the first banner plus two refreshes.
        runUntil { container.getChildAt(0)?.let { banners += it }; banners.size >= 3 }
        assertTrue("banners: $banners, events: $events", banners.size >= 3)
        // events is still the live list from SdkHarness, so it has gathered one onAdShowed per
        // banner since loadAndShow returned.
        assertEquals(3, events.count { it == "onAdShowed" })
    }

    @Test
    fun loadThenShowUsesTheLoadedAdAndLoadNextPreloadsTheNext() {
        val (activity, _) = initSdk()
        val loads = { server().reports("/reports").count { it.optString("adUnitId") == "loadnext" && it.optString("metric") == "pa_request" } }
        val request = AdRequest.Builder(activity).isAllowLoadNext(true)
        assertEquals(listOf("onLoaded", "onAdShowed", "onAdHide"), loadThenShow("loadnext", request, shown))
        // The show is served by the adapter that loaded; the preload after the close is the second load.
        runUntil { loads() >= 2 }
        // Exactly two loads are expected: the explicit load and the preload after the close.
        assertEquals(2, loads())
        // The next request is served by the preloaded ad, with no load of its own.
        assertEquals(listOf("onLoaded", "onAdShowed", "onAdHide"), loadAndShow("loadnext", AdRequest.Builder(activity), shown))
        // Gives a third load up to two seconds to appear; none should.
        runUntil(2) { loads() > 2 }
        assertEquals(2, loads())
    }

    @Test
    fun rawConfigLoadsAndShowsWithTraceLogging() {
        val (activity, _) = initSdk()
        // A JSON config is passed in place of a unit id; its adContent field is itself a JSON
        // string.
        val config = """{"adUnitId":"raw","configId":"raw-1","partnerId":"admob","partnerUnitType":"direct",
            "adFormat":"interstitial","partnerUnitFormat":"interstitial","partnerUnitId":"admob-interstitial","adContent":"{}"}"""
        // traceLogging is a static flag, reset in finally so that a failing assertion does not
        // leave it on for later tests.
        AdLogger.traceLogging = true
        try {
            assertEquals(listOf("onLoaded", "onAdShowed", "onAdHide"), loadAndShow(config, AdRequest.Builder(activity), shown))
        } finally {
            AdLogger.traceLogging = false
        }
    }
}
