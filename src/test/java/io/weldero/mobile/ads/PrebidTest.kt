/*
 * Runs Prebid units from prebid-data.json through the SDK. Full-screen runs end on a hide, and
 * banner and native runs end on onAdShowed. The rendered views are then checked by type, title and
 * height. Bid outcomes go to the server's /prebid-reports and impressions to /reports, and both
 * are polled with runUntil because they can arrive after loadAndShow returns. All three stop
 * conditions share failed, so a load or show error ends any run at once.
 */
package io.weldero.mobile.ads

import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.applovin.sdk.AppLovinSdkUtils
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
import org.prebid.mobile.api.rendering.BannerViewCustomMute
import org.robolectric.RobolectricTestRunner

/** Prebid configs (partnerId "prebid", or partnerUnitType "prebid") through the controller, against prebid-data.json. */
@RunWith(RobolectricTestRunner::class)
class PrebidTest {
    private val data = "prebid-data.json"
    /**
     * A load or show error is an event starting with "load " or "show ".
     */
    private val failed: (List<String>) -> Boolean = { it.any { e -> e.startsWith("load ") || e.startsWith("show ") } }
    private val hidden: (List<String>) -> Boolean = { failed(it) || it.any { e -> e.startsWith("onAdHide") } }
    private val showed: (List<String>) -> Boolean = { failed(it) || "onAdShowed" in it }

    @Test
    fun fullScreenFormatsLoadShowAndHideAndReportTheWinningBidder() {
        val (activity, _) = initSdk(data)
        for (unit in listOf("prebid-interstitial", "prebid-interstitial-banner", "prebid-interstitial-native")) {
            assertEquals(unit, listOf("onLoaded", "onAdShowed", "onAdHide"), loadAndShow(unit, AdRequest.Builder(activity), hidden))
        }
        // Rewarded is run on its own because it closes with onAdHide reward.
        assertEquals(listOf("onLoaded", "onAdShowed", "onAdHide reward"), loadAndShow("prebid-rewarded", AdRequest.Builder(activity), hidden))

        // Bid reports are kept apart from impressions, at /prebid-reports.
        val bid = { server(data).reports("/prebid-reports").firstOrNull { it.optString("adUnitId") == "prebid-interstitial" } }
        runUntil { bid() != null }
        // The bidder list is compared as its JSON text, so any change in field order or any added
        // field fails the check.
        assertEquals("""[{"partnerUnitId":"prebid-seat-standin","status":2}]""", bid()?.getJSONArray("listBidder").toString())
    }

    @Test
    fun bannerGamBannerAndNativeFillTheContentView() {
        val (activity, _) = initSdk(data)
        for (unit in listOf("prebid-banner", "prebid-banner-gam", "prebid-native")) {
            val container = FrameLayout(activity)
            activity.setContentView(container)
            // Only prebid-native uses a native request; both banner units share the banner
            // builder.
            val builder = if (unit == "prebid-native") NativeAdRequest.Builder(activity) else BannerAdRequest.Builder(activity)
            assertEquals(unit, listOf("onLoaded", "onAdShowed"), loadAndShow(unit, builder.withView(container), showed))
            // The container's first child is the ad. For banners it wraps the rendering view one
            // level down.
            val ad = container.getChildAt(0)
            if (unit == "prebid-native") {
                assertEquals("Title prebid-config-native", ad.findViewById<TextView>(R.id.ad_headline).text.toString())
            } else {
                assertTrue(unit, (ad as ViewGroup).getChildAt(0) is BannerViewCustomMute)
            }
        }
    }

    @Test
    fun mediumBannerSitsInAContainerTallEnoughForIt() {
        val (activity, _) = initSdk(data)
        val container = FrameLayout(activity).also { activity.setContentView(it) }
        // AdTag.Medium asks for the medium banner size.
        val builder = BannerAdRequest.Builder(activity).tag(BannerAdRequest.AdTag.Medium).withView(container)
        assertEquals(listOf("onLoaded", "onAdShowed"), loadAndShow("prebid-banner", builder, showed))
        // The ad's height must be at least 250 dp, converted to pixels for this activity's density
        // by dpToPx.
        assertTrue(container.getChildAt(0).layoutParams.height >= AppLovinSdkUtils.dpToPx(activity, 250))
    }

    @Test
    fun nativeLoadNextFetchesANewAd() {
        val (activity, _) = initSdk(data)
        // Counts every bid report for the unit, whatever its fields.
        val loads = { server(data).reports("/prebid-reports").count { it.optString("adUnitId") == "prebid-native-next" } }
        val container = FrameLayout(activity).also { activity.setContentView(it) }
        assertEquals(listOf("onLoaded", "onAdShowed"), loadAndShow("prebid-native-next", NativeAdRequest.Builder(activity).withView(container).isAllowLoadNext(true), showed))
        runUntil { loads() >= 2 }
        // Two reports means exactly one load followed the first.
        assertEquals(2, loads())
    }

    @Test
    fun blankPartnerUnitIdFallsThroughToTheNextConfig() {
        val (activity, _) = initSdk(data)
        assertEquals(listOf("onLoaded", "onAdShowed", "onAdHide"), loadAndShow("prebid-fallback", AdRequest.Builder(activity), hidden))
        val impression = { server(data).reports("/reports").firstOrNull { it.optString("adUnitId") == "prebid-fallback" && it.optString("metric") == "impression" } }
        runUntil { impression() != null }
        // The impression is credited to prebid-fallback-works, the config after the one with the
        // blank partner unit id.
        assertEquals("prebid-fallback-works", impression()?.optString("configId"))
    }
}
