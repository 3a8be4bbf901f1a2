package io.weldero.mobile.ads

import ads.ima.outstream.AdContainerView
import ads.ima.outstream.ImaVideoPlayerView
import android.widget.FrameLayout
import app.ima.ImaVideoAdPlayer
import com.google.android.exoplayer2.ExoPlayer
import io.weldero.mobile.ads.SdkHarness.initSdk
import io.weldero.mobile.ads.SdkHarness.loadAndShow
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.base.IMARequest
import io.weldero.mobile.ads.base.NativeAdRequest
import io.weldero.mobile.ads.ima.outstream.IMAOutStreamActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * VAST configs through the IMA adapters (ima-data.json), against the IMA stand-in, which plays the
 * VAST's media file (ima-ad.mp4) in the SDK's own player.
 */
@RunWith(RobolectricTestRunner::class)
class ImaTest {
    private val hidden: (List<String>) -> Boolean = { "onAdHide" in it || it.any { e -> " " in e } }
    private val media by lazy { SdkHarness.server("ima-data.json").baseUrl() + "/ima-ad.mp4" }

    @Test
    fun fullScreenFormatsPlayInTheImaActivityAndHideOnClose() {
        val (activity, _) = initSdk("ima-data.json")
        val requests = listOf(
            "ima-interstitial" to AdRequest.Builder(activity), "ima-rewarded" to AdRequest.Builder(activity),
            "ima-open" to AdRequest.Builder(activity), "ima-video-full" to IMARequest.Builder(activity),
        )
        for ((unit, builder) in requests) {
            var player: ImaVideoPlayerView? = null
            val events = loadAndShow(unit, builder) { IMAOutStreamActivity.loader?.let { p -> player = p }; hidden(it) }
            assertEquals(unit, listOf("onLoaded", "onAdShowed", "onAdHide"), events)
            // Its VideoView was given the media file and its onPrepared took the media's length.
            assertEquals(unit, media, shadowOf(player!!.videoView).videoURIString)
            assertEquals(unit, 1000, player!!.duration)
        }
    }

    @Test
    fun nativeAndOutStreamPlayInlineInTheFrameLayout() {
        val (activity, _) = initSdk("ima-data.json")
        val requests = listOf(
            "ima-native" to NativeAdRequest.Builder(activity).sizeType(NativeAdRequest.Type.Big),
            "ima-video-outstream" to IMARequest.Builder(activity).withType(IMARequest.Type.OUT_STREAM).withSize(IMARequest.Size.Medium),
        )
        for ((unit, builder) in requests) {
            val container = FrameLayout(activity).also { activity.setContentView(it) }
            // onAdHide comes once the player has reported the ad's end.
            assertEquals(unit, listOf("onLoaded", "onAdShowed", "onAdHide"), loadAndShow(unit, builder.withView(container), hidden))
            val player = (0 until container.childCount).map { container.getChildAt(it) }.filterIsInstance<AdContainerView>().single()
            assertEquals(unit, media, shadowOf(player.videoPlayer).videoURIString)
        }
    }

    @Test
    fun inStreamPausesAndResumesTheAppsPlayerAroundTheAdBreak() {
        val (activity, _) = initSdk("ima-data.json")
        val container = FrameLayout(activity).also { activity.setContentView(it) }
        val player = mutableListOf<String>()
        val exoPlayer = object : ExoPlayer {
            override fun play() { player += "play" }
            override fun pause() { player += "pause" }
        }
        val request = IMARequest.Builder(activity).withType(IMARequest.Type.IN_STREAM).withExoPlayer(exoPlayer).withView(container)
        assertEquals(listOf("onLoaded", "onAdShowed"), loadAndShow("ima-video-instream", request) { "onAdShowed" in it || it.any { e -> " " in e } })
        SdkHarness.runUntil { player.size == 2 }
        assertEquals(listOf("pause", "play"), player)
        assertTrue((0 until container.childCount).none { container.getChildAt(it) is ImaVideoAdPlayer })
    }

    @Test
    fun blankTagAndVastWithoutMediaFileFallThroughToTheNextConfig() {
        val (activity, _) = initSdk("ima-data.json")
        assertEquals(listOf("onLoaded", "onAdShowed", "onAdHide"), loadAndShow("ima-fallback", AdRequest.Builder(activity), hidden))
    }
}
