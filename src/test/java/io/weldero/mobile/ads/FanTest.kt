/*
 * Runs Audience Network ad units from fan-data.json through the SDK and checks three things: the
 * callback events loadAndShow returns, the view type a banner or native ad adds to the app's
 * container, and which config a fall-through unit is credited with. Each test starts with initSdk
 * and builds its requests on the activity it returns. Impression reports are read from the
 * server's /reports and polled with runUntil, because they may not be there yet when loadAndShow
 * returns.
 */
package io.weldero.mobile.ads

import android.widget.FrameLayout
import com.facebook.ads.AdView
import com.facebook.ads.NativeAdLayout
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

/** Meta Audience Network configs (partnerId "fan") through the controller, against fan-data.json. */
@RunWith(RobolectricTestRunner::class)
class FanTest {
    private val data = "fan-data.json"
    /**
     * Stop condition for full-screen ads: any event starting with onAdHide, which includes
     * onAdHide reward, or any other event containing a space, such as a load or show error. Either
     * one ends the run instead of leaving it waiting.
     */
    private val hidden: (List<String>) -> Boolean = { it.any { e -> e.startsWith("onAdHide") || " " in e && !e.startsWith("onAdHide") } }
    /**
     * In-view ads are never closed here, so the run stops at onAdShowed or at any event containing
     * a space.
     */
    private val showed: (List<String>) -> Boolean = { "onAdShowed" in it || it.any { e -> " " in e } }

    @Test
    fun fullScreenFormatsLoadShowAndHide() {
        val (activity, _) = initSdk(data)
        // Every unit expects the same three events, and the unit is the assertion message, so a
        // failure names it.
        for (unit in listOf("fan-interstitial", "fan-rewarded", "fan-interstitial-banner", "fan-interstitial-native")) {
            assertEquals(unit, listOf("onLoaded", "onAdShowed", "onAdHide"), loadAndShow(unit, AdRequest.Builder(activity), hidden))
        }
    }

    @Test
    fun bannerAndNativeFillTheContentView() {
        val (activity, _) = initSdk(data)
        // A custom layout with a LinearLayout root and none of the Audience Network layouts' own ids.
        val binder = NativeAdViewBinder.Builder(R.layout.weldero_inmobi_native_small).setTitleTextViewId(R.id.ad_headline)
            .setBodyTextViewId(R.id.ad_body).setCallToActionButtonId(R.id.ad_call_to_action).setIconImageViewId(R.id.ad_logo)
            .setMediaContentViewGroupId(R.id.ad_media).build()
        val requests = listOf(
            Triple("fan-banner", BannerAdRequest.Builder(activity), AdView::class.java),
            Triple("fan-native", NativeAdRequest.Builder(activity), NativeAdLayout::class.java),
            Triple("fan-native", NativeAdRequest.Builder(activity).sizeType(NativeAdRequest.Type.Custom).withNativeAdViewBinderCustom(binder), NativeAdLayout::class.java)
        )
        for ((unit, builder, view) in requests) {
            // A fresh container for each request makes getChildAt(0) the view of this request's ad
            // alone.
            val container = FrameLayout(activity)
            activity.setContentView(container)
            assertEquals(unit, listOf("onLoaded", "onAdShowed"), loadAndShow(unit, builder.withView(container), showed))
            assertTrue(unit, view.isInstance(container.getChildAt(0)))
        }
    }

    @Test
    fun blankPartnerUnitIdFallsThroughToTheNextConfig() {
        val (activity, _) = initSdk(data)
        assertEquals(listOf("onLoaded", "onAdShowed", "onAdHide"), loadAndShow("fan-blank-id", AdRequest.Builder(activity), hidden))
        // The lambda re-reads the reports on every call, so runUntil sees reports that arrive
        // while it waits.
        val impression = { server(data).reports("/reports").firstOrNull { it.optString("adUnitId") == "fan-blank-id" && it.optString("metric") == "impression" } }
        runUntil { impression() != null }
        // The impression is credited to fan-blank-id-works, the config after the one with the
        // blank partner unit id.
        assertEquals("fan-blank-id-works", impression()?.optString("configId"))
    }
}
