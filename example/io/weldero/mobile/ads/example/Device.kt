/*
 * Drives Robolectric's main looper in 100 ms steps until a condition holds or a deadline passes,
 * acting for the phone and its user between steps. Each pass brings up an activity the app
 * started, tears down finishing ones, walks the view tree of every resumed activity to finish web
 * pages and play videos, and taps a visible close button only while the playing set is empty. The
 * weak maps keep one record per view or player, so each page finishes and each video plays once
 * without holding views alive.
 */
package io.weldero.mobile.ads.example

import android.app.Activity
import android.media.MediaPlayer
import android.os.Looper
import android.view.View
import io.weldero.mobile.ads.R
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.VideoView
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.net.URL
import java.util.Collections
import java.util.WeakHashMap
import java.util.concurrent.TimeUnit

/**
 * What a phone and its user do while the SDK works: the main looper turns, activities the SDK
 * starts come up (and go when they finish), web pages finish loading, videos play to their end, and
 * a close button that appears is tapped once no video is playing any more.
 */
object Device {
    /**
     * Controllers of activities brought up by runUntil, kept so they can be torn down once they
     * finish and searched for a close button.
     */
    private val started = mutableListOf<ActivityController<Activity>>()
    /**
     * Last page handed to onPageFinished for each WebView, compared by identity, so only a
     * different page object counts as a new page.
     */
    private val finishedPages = WeakHashMap<WebView, Any>()
    /**
     * URI last played for each VideoView; giving the view an equal URI again plays nothing.
     */
    private val givenVideos = WeakHashMap<VideoView, String>()
    private val playing = Collections.newSetFromMap(WeakHashMap<MediaPlayer, Boolean>())

    fun runUntil(seconds: Long = 20, done: () -> Boolean) {
        // With the default 20 seconds the loop stops 20 s after entry even if done() never turns
        // true, so the caller checks its own condition afterwards.
        val deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(seconds)
        while (!done() && System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
            // nextStartedActivity takes one recorded start per pass, so several queued starts come
            // up one pass apart.
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.let { intent ->
                @Suppress("UNCHECKED_CAST")
                val type = Class.forName(intent.component!!.className) as Class<Activity>
                started += Robolectric.buildActivity(type, intent).setup()
            }
            // Finishing activities go through pause, stop and destroy before removal so their
            // lifecycle callbacks run.
            started.filter { it.get().isFinishing }.forEach { it.pause().stop().destroy() }
            started.removeAll { it.get().isFinishing }
            ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).forEach { runViews(it.window.decorView) }
            // The close tap waits until every prepared video has completed, so a full-screen ad is
            // closed only after its video ends.
            if (playing.isEmpty()) started.forEach { controller ->
                controller.get().findViewById<View>(R.id.iv_close)?.takeIf { it.isShown }?.performClick()
            }
            Thread.sleep(5)
        }
    }

    /**
     * A page a WebView was given has loaded: its client hears onPageFinished once per page. A URI a
     * VideoView was given is played, once.
     */
    private fun runViews(view: View) {
        if (view is VideoView) playVideo(view)
        if (view is WebView) {
            val shadow = shadowOf(view)
            // Data given with loadDataWithBaseURL wins over the last URL, so a page given as data
            // is tracked by that object.
            val page: Any? = shadow.lastLoadDataWithBaseURL ?: shadow.lastLoadedUrl
            if (page != null && finishedPages[view] !== page) {
                finishedPages[view] = page
                shadow.webViewClient?.onPageFinished(view, shadow.lastLoadedUrl)
            }
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) runViews(view.getChildAt(i))
    }

    /**
     * As a VideoView does with its MediaPlayer: the media is read, prepared, and completes when it
     * has played (Robolectric's player plays it for a second, the length of the tests' media file);
     * the view's listeners hear each step. Media that cannot be read is the view's error.
     */
    private fun playVideo(view: VideoView) {
        val shadow = shadowOf(view)
        val uri = shadow.videoURIString ?: return
        // put returns the previous URI: an equal one means this URI already played in this view; a
        // different URI replaces it and plays.
        if (givenVideos.put(view, uri) == uri) return
        val player = MediaPlayer()
        // Any failure to open or read the whole resource goes to the view's error listener, and no
        // player joins playing, so the close tap is not held back.
        if (runCatching { URL(uri).openStream().use { it.readBytes() } }.isFailure) {
            shadow.onErrorListener?.onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO)
            return
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(uri), ShadowMediaPlayer.MediaInfo(1000, 0))
        player.setDataSource(uri)
        player.setOnPreparedListener { shadow.onPreparedListener?.onPrepared(it) }
        player.setOnCompletionListener {
            playing -= it
            shadow.onCompletionListener?.onCompletion(it)
        }
        // Added before prepareAsync, so the close button is held back from the start of
        // preparation.
        playing += player
        player.prepareAsync()
    }
}
