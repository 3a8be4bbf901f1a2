/*
 * Robolectric tests that start the SDK against admob-data.json and drive AdMob units through
 * loadAndShow. They check each unit's event sequence, the view left in the container, and the
 * reports the harness server records. Each wait predicate stops polling as soon as its final event
 * or a failure event appears.
 */
package io.weldero.mobile.ads

import android.widget.FrameLayout
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.nativead.NativeAdView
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

/** AdMob configs (partnerId "admob") through the controller, against admob-data.json. */
@RunWith(RobolectricTestRunner::class)
class AdmobTest {
    private val data = "admob-data.json"
    /**
     * Events beginning with "load " or "show " count as failures, so a wait ends early instead of
     * running out its time.
     */
    private val failed: (List<String>) -> Boolean = { it.any { e -> e.startsWith("load ") || e.startsWith("show ") } }
    /**
     * The prefix match also accepts "onAdHide reward", the event the rewarded unit ends with.
     */
    private val hidden: (List<String>) -> Boolean = { failed(it) || it.any { e -> e.startsWith("onAdHide") } }
    private val showed: (List<String>) -> Boolean = { failed(it) || "onAdShowed" in it }

    @Test
    fun fullScreenFormatsLoadShowAndHide() {
        val (activity, _) = initSdk(data)
        for (unit in listOf("admob-interstitial", "admob-open", "admob-interstitial-banner", "admob-interstitial-native")) {
            // The unit id is the assertion message, so a failure names the format that broke.
            assertEquals(unit, listOf("onLoaded", "onAdShowed", "onAdHide"), loadAndShow(unit, AdRequest.Builder(activity), hidden))
        }
        // Rewarded differs only in its final event, which carries the reward.
        assertEquals(listOf("onLoaded", "onAdShowed", "onAdHide reward"), loadAndShow("admob-rewarded", AdRequest.Builder(activity), hidden))
    }

    @Test
    fun bannerCollapsibleBannerAndNativeFillTheContentView() {
        val (activity, _) = initSdk(data)
        val requests = listOf(
            BannerAdRequest.Builder(activity) to AdView::class.java,
            BannerAdRequest.Builder(activity).tag(BannerAdRequest.AdTag.Collapsible).adPosition(BannerAdRequest.AdPosition.Bottom) to AdView::class.java,
            NativeAdRequest.Builder(activity) to NativeAdView::class.java
        )
        for ((builder, view) in requests) {
            val container = FrameLayout(activity)
            activity.setContentView(container)
            // Native builders go to the native unit and both banner builders go to the banner
            // unit.
            val unit = if (builder is NativeAdRequest.Builder) "admob-native" else "admob-banner"
            assertEquals(unit, listOf("onLoaded", "onAdShowed"), loadAndShow(unit, builder.withView(container), showed))
            // The first child of the fresh container must be the AdMob view class paired with the
            // builder.
            assertTrue(unit, view.isInstance(container.getChildAt(0)))
        }
    }

    @Test
    fun nativeLoadNextAfterAShowRequestsANewAd() {
        val (activity, _) = initSdk(data)
        // Counts the pa_request reports recorded for admob-native; each call reads the server
        // again.
        val loads = { server(data).reports("/reports").count { it.optString("adUnitId") == "admob-native" && it.optString("metric") == "pa_request" } }
        val container = FrameLayout(activity).also { activity.setContentView(it) }
        assertEquals(listOf("onLoaded", "onAdShowed"), loadAndShow("admob-native", NativeAdRequest.Builder(activity).isAllowLoadNext(true).withView(container), showed))
        // The shown ad is not reused: the load-next after the show is a second request.
        runUntil(5) { loads() >= 2 }
        // The count must be exactly two: one request for the shown ad and one for the load-next.
        assertEquals(2, loads())
    }

    @Test
    fun blankPartnerUnitIdFallsThroughToTheNextConfig() {
        val (activity, _) = initSdk(data)
        // The configured waterfall must still produce a full show and hide even though one
        // config's partner id is blank.
        assertEquals(listOf("onLoaded", "onAdShowed", "onAdHide"), loadAndShow("admob-blank-id", AdRequest.Builder(activity), hidden))
        val impression = { server(data).reports("/reports").firstOrNull { it.optString("adUnitId") == "admob-blank-id" && it.optString("metric") == "impression" } }
        runUntil { impression() != null }
        // The impression must name the working config, which proves the blank one was skipped and
        // not used.
        assertEquals("admob-blank-id-works", impression()?.optString("configId"))
    }
}
