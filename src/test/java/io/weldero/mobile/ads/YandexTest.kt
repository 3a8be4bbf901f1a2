/*
 * Runs the Yandex-backed units of yandex-data.json through SdkHarness. Five full-screen formats,
 * including app open, must load, show and close, and only rewarded may report a reward. A banner
 * and two native variants must render their unit name into the activity content. Further checks
 * count pa_request reports for load-next and for a blank-id fallback.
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

/** Yandex through the controller: every format it serves, against yandex-data.json. */
@RunWith(RobolectricTestRunner::class)
class YandexTest {
    private val data = "yandex-data.json"
    /**
     * A close or any error ends the wait; errors are the callback strings that contain a space.
     */
    private val hidden: (List<String>) -> Boolean = { e -> e.any { it.startsWith("onAdHide") || " " in it } }
    private fun texts(v: View): List<String> =
        if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else listOfNotNull((v as? TextView)?.text?.toString())

    @Test
    fun fullScreenFormatsLoadShowAndHide() {
        val (activity, _) = initSdk(data)
        for (unit in listOf("interstitial", "rewarded", "open", "interstitial-banner", "interstitial-native")) {
            // Only rewarded closes with a reward, so its close reads onAdHide reward; the other
            // four formats must close with none.
            val hide = if (unit == "rewarded") "onAdHide reward" else "onAdHide"
            assertEquals(unit, listOf("onLoaded", "onAdShowed", hide), loadAndShow("yandex-$unit", AdRequest.Builder(activity), hidden))
        }
    }

    @Test
    fun bannerAndNativeFillTheActivityContent() {
        val (activity, _) = initSdk(data)
        // The binder names the weldero_vungle_native_small layout and maps its headline, body,
        // call-to-action, logo and media views.
        val binder = NativeAdViewBinder.Builder(R.layout.weldero_vungle_native_small).setTitleTextViewId(R.id.ad_headline)
            .setBodyTextViewId(R.id.ad_body).setCallToActionButtonId(R.id.ad_call_to_action).setIconImageViewId(R.id.ad_logo)
            .setMediaContentViewGroupId(R.id.ad_media).build()
        // Both native entries hit the same yandex-native unit: one uses the default layout, the
        // other uses the Custom size with the binder.
        val requests = listOf<Pair<String, (FrameLayout) -> AdRequest.Builder>>(
            "banner" to { BannerAdRequest.Builder(activity).withView(it) },
            "native" to { NativeAdRequest.Builder(activity).withView(it) },
            "native" to { NativeAdRequest.Builder(activity).sizeType(NativeAdRequest.Type.Custom).withNativeAdViewBinderCustom(binder).withView(it) })
        for ((unit, builder) in requests) {
            val container = FrameLayout(activity).also { activity.setContentView(it) }
            // Banners and natives never close, so the wait ends at the show or at any error.
            val events = loadAndShow("yandex-$unit", builder(container)) { "onAdShowed" in it || it.any { e -> " " in e } }
            assertEquals(unit, listOf("onLoaded", "onAdShowed"), events)
            assertTrue(texts(container).toString(), "yandex-$unit-unit" in texts(container))
        }
    }

    @Test
    fun nativeLoadNextRequestsANewAd() {
        val (activity, _) = initSdk(data)
        val loads = { server(data).reports("/reports").count { it.optString("configId") == "yandex-native" && it.optString("metric") == "pa_request" } }
        // A baseline is taken first, because the server for this file is reused across tests and
        // may already hold yandex-native requests.
        val before = loads()
        val container = FrameLayout(activity).also { activity.setContentView(it) }
        val request = NativeAdRequest.Builder(activity).isAllowLoadNext(true).withView(container)
        assertEquals(listOf("onLoaded", "onAdShowed"), loadAndShow("yandex-native", request) { "onAdShowed" in it || it.any { e -> " " in e } })
        // The shown ad is not handed back as loaded: the load-next sends a request of its own.
        runUntil(5) { loads() >= before + 2 }
        // Exactly two more are expected: the request that filled the shown ad and the one the
        // load-next sent. A third request would fail here.
        assertEquals(before + 2, loads())
    }

    @Test
    fun blankUnitIdFallsThroughToTheNextConfig() {
        val (activity, _) = initSdk(data)
        assertEquals(listOf("onLoaded", "onAdShowed", "onAdHide"), loadAndShow("yandex-fallback", AdRequest.Builder(activity), hidden))
        // Example: reported("pa_request", "blank") matches a report with configId
        // yandex-fallback-blank.
        val reported = { metric: String, config: String -> server(data).reports("/reports").any { it.optString("metric") == metric && it.optString("configId") == "yandex-fallback-$config" } }
        runUntil { reported("impression", "works") }
        assertTrue(reported("pa_request", "blank") && reported("impression", "works") && !reported("impression", "blank"))
    }
}
