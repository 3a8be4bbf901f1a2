/*
 * A FrameLayout that plays IMA video ads in its own VideoView by implementing VideoAdPlayer, and
 * forwards playback events to the IMA callbacks registered with it. The init block inflates and
 * binds the layout and wires the play/pause and volume controls. Control flows in order: loadAd
 * stores the AdMediaInfo, playAd sets the URI and player listeners, and onPrepared starts
 * playback, applies muting and schedules a 250 ms progress timer that pauseAd or stopAd cancels.
 * Error and completion handlers read currentAd with !!, so loadAd must run before playAd.
 */
package ads.ima.outstream

import android.app.Application
import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.VideoView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import com.google.ads.interactivemedia.v3.api.AdPodInfo
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer.VideoAdPlayerCallback
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate
import ads.ima.binding.ImaNativeBinding
import io.weldero.mobile.ads.R
import java.util.Timer

class AdContainerView @kotlin.jvm.JvmOverloads constructor(context: Context) :
    FrameLayout(context), VideoAdPlayer {

    lateinit var binding: ImaNativeBinding
    /**
     * Milliseconds, copied from the MediaPlayer in onPrepared; it stays 0 until the first prepare,
     * so getAdProgress reports a duration of 0 before then.
     */
    private var contentDuration = 0
    /**
     * Read at each prepare: when true, the player volume is set to 0 before start, so ads begin
     * silent by default.
     */
    var muted = true
    /**
     * ArrayList keeps duplicates: a callback added twice is notified twice, and removeCallback
     * drops one occurrence.
     */
    val callbacks = arrayListOf<VideoAdPlayerCallback>()
    /**
     * Non-null only from onPrepared until pauseAd or stopAd; a cancelled Timer can't be
     * rescheduled, so it is cleared to null and rebuilt on the next prepare.
     */
    private var adTimer: Timer? = null

    /**
     * Lazy, so binding is read on first use; init assigns binding before its first access to
     * videoPlayer.
     */
    val videoPlayer by lazy {
        resolveVideoView()
    }

    private fun resolveVideoView(): VideoView {
        return binding.adMedia
    }

    init {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.weldero_ima_native, null, false)
        // Binds the inflated layout by hand; every child looked up here is required.
        var missingId = R.id.ad_media
        // The labelled run yields null at the first missing child; some lookups only check
        // presence and keep no result.
        val boundBinding = run bind@{
            val adMedia = ViewBindings.findChildViewById<VideoView>(view, missingId) ?: return@bind null
            missingId = R.id.container_controller
            ViewBindings.findChildViewById<ConstraintLayout>(view, missingId) ?: return@bind null
            missingId = R.id.container_media
            ViewBindings.findChildViewById<RelativeLayout>(view, missingId) ?: return@bind null
            missingId = R.id.container_overlay
            val containerOverlay = ViewBindings.findChildViewById<FrameLayout>(view, missingId) ?: return@bind null
            missingId = R.id.iv_play_state
            val ivPlayState = ViewBindings.findChildViewById<ImageView>(view, missingId) ?: return@bind null
            missingId = R.id.iv_volume
            val ivVolume = ViewBindings.findChildViewById<ImageView>(view, missingId) ?: return@bind null
            missingId = R.id.progress_init
            val progressInit = ViewBindings.findChildViewById<ProgressBar>(view, missingId) ?: return@bind null
            missingId = R.id.tv_ads_2
            ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@bind null
            ImaNativeBinding(view as FrameLayout, adMedia, containerOverlay, ivPlayState, ivVolume, progressInit)
        }
        binding = boundBinding ?: throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(missingId)
        )
        // Fills the parent and centres the inflated layout.
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        ).apply {
            gravity = Gravity.CENTER
        }
        addView(binding.root)

        // This listener only reports content completion; playAd replaces it with onAdCompletion.
        videoPlayer.setOnCompletionListener(::notifyContentCompleted)
        // The cast requires applicationContext to be an Application instance.
        val application = context.applicationContext as Application
        application.registerActivityLifecycleCallbacks(ActivityLifecycleListener(this))

        binding.ivVolume.setOnClickListener(AdContainerVolumeToggleListener(this))
        // The icon always shows the action the next tap performs: play while paused, pause while
        // playing.
        binding.ivPlayState.setOnClickListener {
            if (videoPlayer.isPlaying) {
                videoPlayer.pause()
                binding.ivPlayState.setImageResource(R.drawable.weldero_ic_play_circle)
            } else {
                videoPlayer.start()
                binding.ivPlayState.setImageResource(R.drawable.weldero_ic_pause_circle)
            }
        }
    }

    val containerAd: FrameLayout get() = binding.containerOverlay

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    // VideoAdPlayer implementation.
    override fun getAdProgress(): VideoProgressUpdate {
        // Position and duration are both in milliseconds from the VideoView and MediaPlayer.
        return VideoProgressUpdate(
            videoPlayer.currentPosition.toLong(),
            contentDuration.toLong()
        )
    }

    override fun getVolume(): Int {
        val am: AudioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Integer percentage of the music stream; volume 7 of max 15 gives 700 / 15 = 46.
        return am.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / am.getStreamMaxVolume(
            AudioManager.STREAM_MUSIC
        )
    }

    override fun addCallback(videoAdPlayerCallback: VideoAdPlayer.VideoAdPlayerCallback) {
        callbacks.add(videoAdPlayerCallback)
    }

    var currentAd: AdMediaInfo? = null

    /**
     * Only records the ad; playback starts in playAd.
     */
    override fun loadAd(adMediaInfo: AdMediaInfo, adPodInfo: AdPodInfo) {
        currentAd = adMediaInfo
    }

    /**
     * Shows the spinner while buffering; returning false reports the info event as not handled
     * here.
     */
    private fun onBufferingInfo(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        when (what) {
            MediaPlayer.MEDIA_INFO_BUFFERING_START -> {
                binding.progressInit.visibility = VISIBLE
            }
            MediaPlayer.MEDIA_INFO_BUFFERING_END -> {
                binding.progressInit.visibility = GONE
            }
        }

        return false
    }

    /**
     * Runs once the VideoView has prepared the URI from playAd; the info listener is attached
     * here, after preparation.
     */
    private fun onPrepared(mediaPlayer: MediaPlayer) {
        contentDuration = mediaPlayer.duration
        if (muted) mediaPlayer.setVolume(0f, 0f)
        mediaPlayer.start()
        binding.ivPlayState.setImageResource(R.drawable.weldero_ic_pause_circle)
        mediaPlayer.setOnInfoListener(::onBufferingInfo)
        Log.i("IMAOutStreamViewNative", "startAdTracking")
        // The null check keeps a single timer across repeated prepares; the task first runs after
        // 250 ms, then every 250 ms.
        if (adTimer == null) {
            adTimer = Timer()
            adTimer?.schedule(AdContainerProgressTask(this), 250, 250)
        }
    }

    /**
     * Pauses the video and stops progress tracking together.
     */
    override fun pauseAd(adMediaInfo: AdMediaInfo) {
        Log.i("IMAOutStreamViewNative", "stopAdTracking")
        videoPlayer.pause()
        if (adTimer != null) {
            adTimer?.cancel()
            adTimer = null
        }
    }

    /**
     * setVideoURI prepares asynchronously; playback begins only when onPrepared fires.
     */
    override fun playAd(adMediaInfo: AdMediaInfo) {
        videoPlayer.setVideoURI(Uri.parse(adMediaInfo.url))
        videoPlayer.setOnPreparedListener(::onPrepared)
        videoPlayer.setOnErrorListener(::onAdError)
        videoPlayer.setOnCompletionListener(::onAdCompletion)
    }

    /**
     * Returning true marks the error as handled, so MediaPlayer does not go on to call the
     * completion listener; currentAd!! throws if loadAd never ran.
     */
    private fun onAdError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        Log.i("IMAOutStreamViewNative", "notifyImaSdkAboutAdError")
        when (what) {
            MediaPlayer.MEDIA_ERROR_TIMED_OUT -> {
                Log.e("IMAOutStreamViewNative", "notifyImaSdkAboutAdError: MEDIA_ERROR_TIMED_OUT")
            }
            MediaPlayer.MEDIA_ERROR_UNSUPPORTED -> {
                Log.e("IMAOutStreamViewNative", "notifyImaSdkAboutAdError: MEDIA_ERROR_UNSUPPORTED")
            }
        }
        for (callback in callbacks) {
            callback.onError(currentAd!!)
        }
        return true
    }

    /**
     * Every callback gets onEnded first, then every callback gets onContentComplete, and the icon
     * resets to play.
     */
    private fun onAdCompletion(mp: MediaPlayer) {
        Log.i("IMAOutStreamViewNative", "notifyImaSdkAboutAdEnded")
        for (callback in callbacks) {
            callback.onEnded(currentAd!!)
        }
        Log.i("IMAOutStreamViewNative", "notifyImaOnContentCompleted")
        for (callback in callbacks) {
            callback.onContentComplete()
        }
        binding.ivPlayState.setImageResource(R.drawable.weldero_ic_play_circle)
    }

    override fun release() {
    }

    override fun removeCallback(videoAdPlayerCallback: VideoAdPlayer.VideoAdPlayerCallback) {
        callbacks.remove(videoAdPlayerCallback)
    }

    /**
     * Stops progress tracking only; unlike pauseAd it leaves the VideoView playing state as it is.
     */
    override fun stopAd(adMediaInfo: AdMediaInfo) {
        Log.i("IMAOutStreamViewNative", "stopAdTracking")
        if (adTimer != null) {
            adTimer?.cancel()
            adTimer = null
        }
    }

    /**
     * Active only until playAd swaps in onAdCompletion.
     */
    private fun notifyContentCompleted(mp: MediaPlayer) {
        Log.i("IMAOutStreamViewNative", "notifyImaOnContentCompleted")
        for (callback in callbacks) {
            callback.onContentComplete()
        }
    }
}
