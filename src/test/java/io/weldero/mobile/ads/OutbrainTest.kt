/*
 * Shows Outbrain units from outbrain-data.json as native ads in a fresh FrameLayout. Both tests
 * share assertCardShown, which checks the callback events and looks for the working widget id
 * among the card's texts. It is run once for the direct unit and once for the unit whose first
 * config has a blank widget id.
 */
package io.weldero.mobile.ads

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import io.weldero.mobile.ads.SdkHarness.initSdk
import io.weldero.mobile.ads.SdkHarness.loadAndShow
import io.weldero.mobile.ads.base.NativeAdRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Outbrain through the controller: its one format, a recommendation card in the app's view, and the blank-id fall-through. */
@RunWith(RobolectricTestRunner::class)
class OutbrainTest {
    @Test
    fun recommendationCardFillsTheContentView() = assertCardShown("outbrain-open")

    @Test
    fun blankWidgetIdFallsThroughToTheNextConfig() = assertCardShown("outbrain-fallback")

    /** Only the working config's widget id, outbrain-open-unit, can end up on the card. */
    private fun assertCardShown(unit: String) {
        val (activity, _) = initSdk("outbrain-data.json")
        val container = FrameLayout(activity).also { activity.setContentView(it) }
        // Stops at onAdShowed, or at any event with a space, such as an error.
        val events = loadAndShow(unit, NativeAdRequest.Builder(activity).withView(container)) { "onAdShowed" in it || it.any { e -> " " in e } }
        assertEquals(listOf("onLoaded", "onAdShowed"), events)
        // The collected texts are the assertion message, so a failure prints what the card did
        // show.
        assertTrue(texts(container).toString(), texts(container).any { "outbrain-open-unit" in it })
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
