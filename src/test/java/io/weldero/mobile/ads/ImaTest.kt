/*
 * Runs VAST ad units from ima-data.json through the IMA adapters and inspects the players they
 * create. Full-screen units play in IMAOutStreamActivity, and the stop predicates grab its current
 * player from IMAOutStreamActivity.loader while the run is still going. Inline units instead place
 * an AdContainerView or an ImaVideoAdPlayer in the app's FrameLayout. ShadowVideoView exposes the
 * URI and the play state of those players' video views, and the URI is compared with the media URL
 * the local server hands out. The tests also check callback order, the pausing and resuming of the
 * app's own ExoPlayer, and the error reported when the VAST has no playable file.
 */
package io.weldero.mobile.ads

import ads.ima.outstream.AdContainerView
import ads.ima.outstream.ImaVideoPlayerView
import android.app.Activity
import android.content.Context
import android.media.AudioManager
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.test.platform.app.InstrumentationRegistry.getInstrumentation
import app.ima.ImaVideoAdPlayer
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer.VideoAdPlayerCallback
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate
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
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVideoView
import java.lang.reflect.Proxy
import java.util.concurrent.CopyOnWriteArrayList

/**
 * VAST configs through the IMA adapters (ima-data.json), against the IMA stand-in, which plays the
 * VAST's media file (ima-ad.mp4) in the SDK's own player.
 */
@RunWith(RobolectricTestRunner::class)
class ImaTest {
    /**
     * Stops on an exact onAdHide or on any event with a space, which covers onAdHide reward and
     * load or show errors.
     */
    private val hidden: (List<String>) -> Boolean = { "onAdHide" in it || it.any { e -> " " in e } }
    /**
     * This is lazy, so the server is asked for its base URL only when an assertion first needs the
     * expected URI.
     */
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
            // Each call of the predicate keeps the player that loader holds at that moment, so the
            // player seen while the ad ran is still available for the checks after loadAndShow
            // returns.
            val events = loadAndShow(unit, builder) { IMAOutStreamActivity.loader?.let { p -> player = p }; hidden(it) }
            assertEquals(unit, listOf("onLoaded", "onAdShowed", "onAdHide"), events)
            // Its VideoView was given the media file and its onPrepared took the media's length.
            assertEquals(unit, media, shadowOf(player!!.videoView).videoURIString)
            assertEquals(unit, 1000, player!!.duration)
        }
    }

    @Test
    fun fullScreenPlayerReportsPlayAndVolumeAndPausesWithItsOwnActivity() {
        val (activity, _) = initSdk("ima-data.json")
        (activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager).setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0)
        // A thread-safe list, so appends from the player's callbacks need no locking while the
        // test reads it.
        val heard = CopyOnWriteArrayList<String>()
        // Only onPlay and onResume are recorded. The expected list holds just onPlay, so pausing
        // and resuming the host activity must not make the player report onResume.
        val recorder = object : VideoAdPlayerCallback {
            override fun onAdProgress(adMediaInfo: AdMediaInfo, progress: VideoProgressUpdate) {}
            override fun onEnded(adMediaInfo: AdMediaInfo) {}
            override fun onError(adMediaInfo: AdMediaInfo) {}
            override fun onPlay(adMediaInfo: AdMediaInfo) { heard += "onPlay" }
            override fun onResume(adMediaInfo: AdMediaInfo) { heard += "onResume" }
            override fun onContentComplete() {}
        }
        var player: ImaVideoPlayerView? = null
        // -1 marks that the pause step has not run yet; it is set once, on the first call where
        // the player's activity is known.
        var pausedState = -1
        loadAndShow("ima-video-full", IMARequest.Builder(activity)) {
            // The ad's playback moves past its start.
            IMAOutStreamActivity.loader?.takeIf { player == null }?.let { p -> player = p; p.addCallback(recorder); p.videoView.seekTo(500) }
            // Another activity is destroyed, then the ad's own activity pauses and resumes.
            player?.activity?.takeIf { pausedState < 0 }?.let { host ->
                Robolectric.buildActivity(Activity::class.java).setup().destroy()
                getInstrumentation().callActivityOnPause(host)
                // The state is read between the pause and the resume and is expected to be
                // ShadowVideoView.PAUSE.
                pausedState = shadowOf(player!!.videoView).currentVideoState
                getInstrumentation().callActivityOnResume(host)
            }
            hidden(it)
        }
        assertEquals(listOf("onPlay"), heard)
        assertEquals(46, player!!.volume)
        assertEquals(ShadowVideoView.PAUSE, pausedState)
    }

    @Test
    fun managerErrorBeforeAnyAdPlaysIsReported() {
        // The VAST's media file is missing, so the player fails before the ad is current.
        val (activity, _) = initSdk("ima-data.json")
        // One container serves both requests; only the in-stream request is given it.
        val container = FrameLayout(activity).also { activity.setContentView(it) }
        val requests = listOf(
            IMARequest.Builder(activity).withType(IMARequest.Type.IN_STREAM).withView(container) to listOf("onLoaded", "onAdShowed"),
            IMARequest.Builder(activity) to listOf("onLoaded"),
        )
        for ((builder, before) in requests) {
            // Stops at the first event with a space, but only once no full-screen player is held
            // any more.
            val events = loadAndShow("ima-no-file", builder) { it.any { e -> " " in e } && IMAOutStreamActivity.loader == null }
            // Only a prefix is compared: the expected events followed by load NO_AD. Anything
            // after that is ignored.
            assertEquals(before + "load NO_AD", events.take(before.size + 1))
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
            // single() fails if the container holds no AdContainerView or holds more than one.
            val player = (0 until container.childCount).map { container.getChildAt(it) }.filterIsInstance<AdContainerView>().single()
            assertEquals(unit, media, shadowOf(player.videoPlayer).videoURIString)
        }
    }

    @Test
    fun imaPausesTheInlineAndInStreamVideoAndATapPlaysItOn() {
        val (activity, _) = initSdk("ima-data.json")
        val units = listOf(
            "ima-video-outstream" to IMARequest.Builder(activity).withType(IMARequest.Type.OUT_STREAM).withSize(IMARequest.Size.Medium),
            "ima-video-instream" to IMARequest.Builder(activity).withType(IMARequest.Type.IN_STREAM),
        )
        for ((unit, builder) in units) {
            val container = FrameLayout(activity).also { activity.setContentView(it) }
            val states = mutableListOf<Int>()
            // While the ad plays, IMA asks it to pause, then the user taps the play button.
            loadAndShow(unit, builder.withView(container)) { events ->
                val player = (0 until container.childCount).map { container.getChildAt(it) }.firstOrNull { it is VideoAdPlayer }
                // states.isEmpty() makes the pause and the tap happen once per unit, on the first
                // call after onAdShowed.
                if ("onAdShowed" in events && states.isEmpty() && player != null) {
                    val (video, info) = if (player is AdContainerView) player.videoPlayer to player.currentAd else (player as ImaVideoAdPlayer).videoView to player.currentAd
                    (player as VideoAdPlayer).pauseAd(info!!)
                    states += shadowOf(video).currentVideoState
                    // iv_play_state is the player's play button; its click is expected to set the
                    // video playing again.
                    player.findViewById<ImageView>(R.id.iv_play_state).performClick()
                    states += shadowOf(video).currentVideoState
                }
                // Ends on a hide or an error, or once the player has left the container after the
                // taps.
                hidden(events) || (states.isNotEmpty() && player == null)
            }
            // PAUSE is expected after pauseAd and START after the tap.
            assertEquals(unit, listOf(ShadowVideoView.PAUSE, ShadowVideoView.START), states)
        }
    }

    @Test
    fun inStreamPausesAndResumesTheAppsPlayerAroundTheAdBreak() {
        val (activity, _) = initSdk("ima-data.json")
        val container = FrameLayout(activity).also { activity.setContentView(it) }
        val player = mutableListOf<String>()
        // ExoPlayer has far more members than the ad code calls: a proxy records play and pause.
        val exoPlayer = Proxy.newProxyInstance(ExoPlayer::class.java.classLoader, arrayOf(ExoPlayer::class.java)) { _, method, _ ->
            if (method.name == "play" || method.name == "pause") player += method.name
            null
        } as ExoPlayer
        val request = IMARequest.Builder(activity).withType(IMARequest.Type.IN_STREAM).withExoPlayer(exoPlayer).withView(container)
        // The run stops at onAdShowed; the app player's pause and play are then awaited
        // separately.
        assertEquals(listOf("onLoaded", "onAdShowed"), loadAndShow("ima-video-instream", request) { "onAdShowed" in it || it.any { e -> " " in e } })
        // Waits until both calls are in. The expected order is a pause for the break, then play
        // after it.
        SdkHarness.runUntil { player.size == 2 }
        assertEquals(listOf("pause", "play"), player)
        // Once the break is over, no ImaVideoAdPlayer is left in the container.
        assertTrue((0 until container.childCount).none { container.getChildAt(it) is ImaVideoAdPlayer })
    }

    @Test
    fun blankTagAndVastWithoutMediaFileFallThroughToTheNextConfig() {
        val (activity, _) = initSdk("ima-data.json")
        // ima-fallback's earlier configs have a blank tag or a VAST without a media file, so the
        // three events come from a later config.
        assertEquals(listOf("onLoaded", "onAdShowed", "onAdHide"), loadAndShow("ima-fallback", AdRequest.Builder(activity), hidden))
    }
}
