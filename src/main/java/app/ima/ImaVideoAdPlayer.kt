/*
 * Implements the IMA VideoAdPlayer as a FrameLayout that plays ad media in a VideoView, with
 * play/pause and volume controls over it. The SDK calls loadAd to set currentAd, playAd to set the
 * URI and listeners, and pauseAd or stopAd to halt progress reports. Playback itself starts in
 * onPrepared, which also starts a Timer that reports progress every 250 ms through AdProgressTask.
 * Errors, completion and progress go to every entry in callbacks, and all of them dereference
 * currentAd, so loadAd must run before playback events. durationMs stays 0 until the media is
 * prepared.
 */
package app.ima

import android.app.Activity
import android.app.Application
import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.VideoView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import app.databinding.ImaInstreamBinding
import com.google.ads.interactivemedia.v3.api.AdPodInfo
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer.VideoAdPlayerCallback
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate
import io.weldero.mobile.ads.R
import java.util.Timer

class ImaVideoAdPlayer(context: Context) : FrameLayout(context), VideoAdPlayer {
    /**
     * Assigned by init from a view lookup done by hand, which runs from the initializer block.
     */
    lateinit var binding: ImaInstreamBinding

    /**
     * Lazy, so it is read from binding only on first use, after init has set binding.
     */
    val videoView: VideoView by lazy { createVideoView() }

    private fun createVideoView() = binding.surfaceView

    /**
     * Shared with VolumeToggleListener, which flips it and picks the matching icon.
     */
    var muted: Boolean = false
    /**
     * Filled by the SDK through addCallback; it is iterated on the main thread and on the progress
     * Timer's thread.
     */
    val callbacks = ArrayList<VideoAdPlayerCallback>()
    private var progressTimer: Timer? = null
    private var durationMs: Int = 0
    var currentAd: AdMediaInfo? = null

    /**
     * Hides only the play/pause icon; it is posted with a 2000 ms delay after each touch and after
     * preparation.
     */
    private val hideControlsTask =
        Runnable { hideControls() }
    /**
     * Uses the main looper so that the delayed hide changes views on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    private fun hideControls() {
        binding.ivPlayState.visibility = GONE
    }

    init {
        init()
    }

    private fun togglePlayPause(v: View) {
        if (videoView.isPlaying) {
            videoView.pause()
            binding.ivPlayState.setImageResource(R.drawable.weldero_ic_play_circle)
        } else {
            videoView.start()
            binding.ivPlayState.setImageResource(R.drawable.weldero_ic_pause_circle)
        }
    }

    private fun onTouchShowControls(v: View, event: MotionEvent): Boolean {
        handler.removeCallbacks(hideControlsTask) // Cancel any pending hide
        binding.ivPlayState.visibility = VISIBLE
        handler.postDelayed(hideControlsTask, 2000)
        // Returning false leaves the touch unconsumed, so the container's own handling still runs;
        // each touch restarts the 2-second window.
        return false
    }

    fun init() {
        val root = LayoutInflater.from(context)
            .inflate(R.layout.weldero_ima_instream, null, false)

        // Look up every required view, remembering the id of the one that is missing
        var id = R.id.container_media
        val found: ImaInstreamBinding? = run {
            // container_media and progress_bottom must exist, but they are not passed to the
            // binding.
            ViewBindings.findChildViewById<RelativeLayout>(root, id) ?: return@run null
            id = R.id.container_overlay
            val containerOverlay =
                ViewBindings.findChildViewById<ConstraintLayout>(root, id) ?: return@run null
            id = R.id.container_play
            val containerPlay =
                ViewBindings.findChildViewById<ConstraintLayout>(root, id) ?: return@run null
            id = R.id.iv_play_state
            val ivPlayState = ViewBindings.findChildViewById<ImageView>(root, id) ?: return@run null
            id = R.id.iv_volume
            val ivVolume = ViewBindings.findChildViewById<ImageView>(root, id) ?: return@run null
            id = R.id.progress_bottom
            ViewBindings.findChildViewById<ProgressBar>(root, id) ?: return@run null
            id = R.id.progress_init
            val progressInit = ViewBindings.findChildViewById<ProgressBar>(root, id) ?: return@run null
            id = R.id.surface_view
            val surfaceView = ViewBindings.findChildViewById<VideoView>(root, id) ?: return@run null
            ImaInstreamBinding(
                root as ConstraintLayout,
                containerOverlay,
                containerPlay,
                ivPlayState,
                ivVolume,
                progressInit,
                surfaceView
            )
        }
        if (found == null) {
            // id still holds the lookup that failed, so if only surface_view is absent the message
            // names surface_view.
            val resourceName = root.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }
        binding = found

        // Layout params to center the FrameLayout in its parent
        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        params.gravity = Gravity.CENTER
        layoutParams = params
        addView(binding.root)

        // Lifecycle callbacks are registered only when the view was built with an Activity
        // context.
        if (context is Activity)
            (context.applicationContext as Application)
                .registerActivityLifecycleCallbacks(ActivityCallbacks(this))

        binding.ivVolume.setOnClickListener(VolumeToggleListener(this))
        binding.ivPlayState.setOnClickListener { view: View -> togglePlayPause(view) }

        // Show controls on touch
        binding.containerPlay.setOnTouchListener { view: View, event: MotionEvent ->
            onTouchShowControls(
                view,
                event
            )
        }

    }

    val containerAd: ConstraintLayout
        get() = binding.containerOverlay

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    override fun loadAd(adMediaInfo: AdMediaInfo, adPodInfo: AdPodInfo) {
        currentAd = adMediaInfo
    }

    /**
     * Only sets the source and listeners; VideoView prepares asynchronously, and onPrepared starts
     * playback.
     */
    override fun playAd(adMediaInfo: AdMediaInfo) = with(videoView) {
        videoView.setVideoURI(Uri.parse(adMediaInfo.url))
        videoView.setOnPreparedListener { onPrepared(it) }
        videoView.setOnErrorListener { mp, what, extra -> onError(mp, what, extra) }
        videoView.setOnCompletionListener { onCompletion(it) }
    }

    /**
     * Progress reports stop with the pause, and only onPrepared starts them again.
     */
    override fun pauseAd(adMediaInfo: AdMediaInfo) {
        videoView.pause()
        stopAdTracking()
    }

    /**
     * Stops progress reports only; the VideoView itself is left as it is.
     */
    override fun stopAd(adMediaInfo: AdMediaInfo) {
        stopAdTracking()
    }

    override fun getVolume(): Int {
        val audioManager = context
            .getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Scales the music stream to 0–100 with integer division; for example, level 7 of 15 gives
        // 700 / 15 = 46.
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 /
                audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
    }

    override fun addCallback(videoAdPlayerCallback: VideoAdPlayerCallback) {
        callbacks.add(videoAdPlayerCallback)
    }

    override fun removeCallback(videoAdPlayerCallback: VideoAdPlayerCallback) {
        callbacks.remove(videoAdPlayerCallback)
    }

    /**
     * Both values are in milliseconds, and the duration reads 0 until onPrepared has run; this is
     * also called from the Timer thread.
     */
    override fun getAdProgress(): VideoProgressUpdate {
        return VideoProgressUpdate(
            videoView.currentPosition.toLong(),
            durationMs.toLong()
        )
    }

    override fun release() { /* Do nothing. */

    }

    private fun onError(_mp: MediaPlayer?, what: Int, extra: Int): Boolean {
        Log.i(TAG, "notifyImaSdkAboutAdError")
        // what only selects the log message; every error is forwarded to each callback for
        // currentAd.
        when (what) {
            MediaPlayer.MEDIA_ERROR_UNSUPPORTED -> Log.e(
                TAG,
                "notifyImaSdkAboutAdError: MEDIA_ERROR_UNSUPPORTED"
            )

            MediaPlayer.MEDIA_ERROR_TIMED_OUT -> Log.e(
                TAG,
                "notifyImaSdkAboutAdError: MEDIA_ERROR_TIMED_OUT"
            )

            else -> {}
        }
        for (callback in callbacks) {
            callback.onError(currentAd!!)
        }
        // Return true to signal we handled the error.
        return true
    }

    private fun onInfo(mediaPlayer: MediaPlayer?, what: Int, extra: Int): Boolean {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            binding.progressInit.visibility = VISIBLE // Show progress bar
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            binding.progressInit.visibility = GONE // Hide progress bar
        }
        // Returning false leaves the info event unhandled; only buffering start and end change the
        // spinner.
        return false
    }

    private fun onPrepared(mp: MediaPlayer) {
        // The duration is captured for getAdProgress, playback starts at once, and the controls
        // show for 2 seconds with the pause icon.
        durationMs = mp.duration
        mp.start()
        handler.removeCallbacks(hideControlsTask)
        binding.ivPlayState.visibility = VISIBLE
        handler.postDelayed(hideControlsTask, 2000)
        binding.ivPlayState.setImageResource(R.drawable.weldero_ic_pause_circle)
        // The info listener is set on the prepared MediaPlayer itself, so the buffering spinner
        // follows this player.
        mp.setOnInfoListener { mediaPlayer: MediaPlayer?, what: Int, extra: Int ->

            onInfo(
                mediaPlayer,
                what,
                extra
            )
        }
        startAdTracking()
    }

    private fun onCompletion(mp: MediaPlayer?) {
        binding.ivPlayState.setImageResource(R.drawable.weldero_ic_play_circle)
        Log.i(TAG, "notifyImaSdkAboutAdEnded")
        // Two separate passes ensure that every callback hears onEnded for currentAd before any
        // callback hears onContentComplete.
        for (callback in callbacks) {
            callback.onEnded(currentAd!!)
        }
        Log.i(TAG, "notifyImaOnContentCompleted")
        for (callback in callbacks) {
            callback.onContentComplete()
        }
    }

    private fun stopAdTracking() {
        Log.i(TAG, "stopAdTracking")
        // A cancelled Timer cannot schedule again, so it is dropped, and the next startAdTracking
        // creates a fresh one.
        if (progressTimer != null) {
            progressTimer!!.cancel()
            progressTimer = null
        }
    }

    private fun startAdTracking() {
        Log.i(TAG, "startAdTracking")
        // The null check keeps a second Timer from starting if onPrepared runs again while
        // tracking is on.
        if (progressTimer == null) {
            progressTimer = Timer()
            // The first report comes after 250 ms and then every 250 ms, on the Timer's own thread
            // rather than the main thread.
            progressTimer?.schedule(AdProgressTask(this), 250, 250)
        }
    }

    companion object {
        private const val TAG = "IMABasicSample"
    }
}
