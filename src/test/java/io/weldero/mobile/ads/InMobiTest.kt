/*
 * Runs InMobi ad units from inmobi-data.json through the SDK. It checks the returned callback
 * events, that the banner and native ads fill the app's container, and how a banner is sized on an
 * xhdpi screen. Two tests poll the server's /reports with runUntil: one counts pa_request reports
 * to prove that load-next fetches a second ad, and the other finds the config credited with a
 * fall-through unit's impression. Each test starts with initSdk and builds its requests on the
 * activity it returns.
 */
package io.weldero.mobile.ads

import android.widget.FrameLayout
import android.widget.TextView
import com.inmobi.ads.InMobiBanner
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
import org.robolectric.annotation.Config

/** InMobi configs (partnerId "inmobi") through the controller, against inmobi-data.json. */
@RunWith(RobolectricTestRunner::class)
class InMobiTest {
    private val data = "inmobi-data.json"
    /**
     * Stops on any onAdHide-prefixed event, or on any other event containing a space, such as a
     * load or show error.
     */
    private val hidden: (List<String>) -> Boolean = { it.any { e -> e.startsWith("onAdHide") || " " in e && !e.startsWith("onAdHide") } }
    /**
     * In-view ads are not closed, so the run stops at onAdShowed or at any event with a space.
     */
    private val showed: (List<String>) -> Boolean = { "onAdShowed" in it || it.any { e -> " " in e } }

    @Test
    fun fullScreenFormatsLoadShowAndHide() {
        val (activity, _) = initSdk(data)
        for (unit in listOf("inmobi-interstitial", "inmobi-rewarded", "inmobi-interstitial-banner", "inmobi-interstitial-native")) {
            assertEquals(unit, listOf("onLoaded", "onAdShowed", "onAdHide"), loadAndShow(unit, AdRequest.Builder(activity), hidden))
        }
    }

    @Test
    fun bannerAndNativeFillTheContentView() {
        val (activity, _) = initSdk(data)
        val requests = listOf(
            Triple("inmobi-banner", BannerAdRequest.Builder(activity), { c: FrameLayout -> c.getChildAt(0) is InMobiBanner }),
            Triple("inmobi-native", NativeAdRequest.Builder(activity), { c: FrameLayout -> c.findViewById<TextView>(R.id.ad_headline)?.text?.toString() == "Title 1004" })
        )
        for ((unit, builder, filled) in requests) {
            val container = FrameLayout(activity)
            activity.setContentView(container)
            assertEquals(unit, listOf("onLoaded", "onAdShowed"), loadAndShow(unit, builder.withView(container), showed))
            assertTrue(unit, filled(container))
        }
    }

    @Test
    @Config(qualifiers = "xhdpi")
    fun bannerSizeTakesTheContainerWidthInDpAndItsHeightInPixels() {
        val (activity, _) = initSdk(data)
        val container = FrameLayout(activity).also { activity.setContentView(it) }
        assertEquals(listOf("onLoaded", "onAdShowed"), loadAndShow("inmobi-banner", BannerAdRequest.Builder(activity).withView(container), showed))
        val banner = container.getChildAt(0) as InMobiBanner
        // A zero width would let the width check pass without the banner having been sized.
        assertTrue(container.width > 0)
        // The banner is asked for the container's width in dp, 50 dp high (100 px at density 2).
        assertEquals(container.width, banner.minimumWidth)
        assertEquals(100, banner.layoutParams.height)
    }

    @Test
    fun nativeLoadNextAfterAShowFetchesANewAd() {
        val (activity, _) = initSdk(data)
        val container = FrameLayout(activity).also { activity.setContentView(it) }
        // isAllowLoadNext(true) makes the SDK load another ad after this one is shown.
        loadAndShow("inmobi-native-next", NativeAdRequest.Builder(activity).withView(container).isAllowLoadNext(true), showed)
        val requests = { server(data).reports("/reports").count { it.optString("adUnitId") == "inmobi-native-next" && it.optString("metric") == "pa_request" } }
        // Waits for a second pa_request report for the unit; the equality then fails if a third
        // one had already arrived.
        runUntil { requests() >= 2 }
        assertEquals(2, requests())
    }

    @Test
    fun blankPartnerUnitIdFallsThroughToTheNextConfig() {
        val (activity, _) = initSdk(data)
        assertEquals(listOf("onLoaded", "onAdShowed", "onAdHide"), loadAndShow("inmobi-blank-id", AdRequest.Builder(activity), hidden))
        val impression = { server(data).reports("/reports").firstOrNull { it.optString("adUnitId") == "inmobi-blank-id" && it.optString("metric") == "impression" } }
        runUntil { impression() != null }
        // The impression is credited to inmobi-blank-id-works, the config after the one with the
        // blank partner unit id.
        assertEquals("inmobi-blank-id-works", impression()?.optString("configId"))
    }
}
