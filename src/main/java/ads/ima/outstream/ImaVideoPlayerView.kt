/*
 * A full-size frame view that plays IMA video ads itself through a VideoView, acting as the SDK's
 * VideoAdPlayer. The SDK calls loadAd to record the media, then playAd to set the URI and the
 * MediaPlayer listeners. onPrepared starts playback and two timers: one runs AdProgressTask every
 * 250 ms, and the other fires onPlay once the position moves. Completion and errors are passed to
 * every registered callback. attach must be called with an activity to place the view, wire the
 * close button and start a once-a-second ProgressTimerTask. The fields started, adMediaInfo and
 * the timers are read from timer threads as well as the main thread.
 */
package ads.ima.outstream

import android.app.Activity
import android.app.Application
import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.VideoView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import com.google.ads.interactivemedia.v3.api.AdPodInfo
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer.VideoAdPlayerCallback
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate
import databinding.AdLayoutBinding
import io.weldero.mobile.ads.R
import java.util.Timer
import java.util.TimerTask

class ImaVideoPlayerView(context: Context) : FrameLayout(context), VideoAdPlayer {
  /**
   * Assigned in init, which the constructor runs, so it is set before any other member can use it.
   */
  lateinit var binding: AdLayoutBinding

  /**
   * Lazy so that binding is already assigned on first access; it resolves to the binding's surface
   * view.
   */
  val videoView: VideoView by lazy(::findSurfaceView)

  /**
   * Every playback event loops over this list; the SDK adds and removes entries through
   * addCallback and removeCallback.
   */
  val callbacks = ArrayList<VideoAdPlayerCallback>()
  var progressTimer: Timer? = null
  /**
   * Milliseconds from MediaPlayer. It stays 0 until onPrepared, so getAdProgress reports a
   * duration of 0 before then.
   */
  var duration: Int = 0

  var adMediaInfo: AdMediaInfo? = null

  var activity: Activity? = null

  /**
   * Used by onCloseClick, which passes the listener its own stored adRequest when the close button
   * is pressed.
   */
  var closeHandler: PendingAdRequest? = null
  init {

    init()
  }

  private fun init() {
    // Inflated with no parent; it is added to this frame view further down.
    val view = LayoutInflater.from(context).inflate(R.layout.weldero_intertitisal_ima, null, false)

    // Fails the same way a generated view binding does when a required view is missing.
    fun missingView(id: Int): Nothing {
      val resourceName = view.resources.getResourceName(id)
      throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    // Each lookup below throws through missingView, naming the resource, if the layout does not
    // contain that id.
    val containerOverlay = ViewBindings.findChildViewById<FrameLayout>(view, R.id.container_overlay)
      ?: missingView(R.id.container_overlay)
    val ivClose = ViewBindings.findChildViewById<ImageView>(view, R.id.iv_close)
      ?: missingView(R.id.iv_close)
    val ivVolume = ViewBindings.findChildViewById<ImageView>(view, R.id.iv_volume)
      ?: missingView(R.id.iv_volume)
    val progressBottom = ViewBindings.findChildViewById<ProgressBar>(view, R.id.progress_bottom)
      ?: missingView(R.id.progress_bottom)
    val progressInit = ViewBindings.findChildViewById<ProgressBar>(view, R.id.progress_init)
      ?: missingView(R.id.progress_init)
    val surfaceView = ViewBindings.findChildViewById<VideoView>(view, R.id.surface_view)
      ?: missingView(R.id.surface_view)

    binding = AdLayoutBinding(
      view as ConstraintLayout,
      containerOverlay,
      ivClose,
      ivVolume,
      progressBottom,
      progressInit,
      surfaceView
    )

    // The view fills its parent and centers its content.
    layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
      .apply {
        this.gravity = Gravity.CENTER
      }

    addView(binding.root)

    binding.ivVolume.setOnClickListener(VolumeToggleListener(this))
  }

  private fun findSurfaceView(): VideoView {
    return binding.surfaceView
  }

  fun getContainerAd(): FrameLayout {
    return binding.containerOverlay
  }

  private fun onCloseClick(view: View) {
    this.activity?.finish()

    closeHandler?.let {
      it.listener.onAdClosed(it.adRequest)
    }
  }

  private fun onPrepared(mediaPlayer: MediaPlayer) {
    duration = mediaPlayer.duration
    // The bar's max is the duration in milliseconds, so position values in the same unit fit its
    // range directly.
    binding.progressBottom.max = duration

    mediaPlayer.start()

    // The null check keeps to a single progress timer. stopAd and pauseAd clear the field, so a
    // later prepare starts a fresh timer.
    if (progressTimer == null) {
      progressTimer = Timer()
      progressTimer?.schedule(AdProgressTask(this), 250, 250)
    }

    mediaPlayer.setOnInfoListener(::onInfo)

    // Polls once a second until playback has moved. PlayStartTask then cancels this timer.
    if (detachTimer == null) {
      detachTimer = Timer()
      detachTimer?.schedule(PlayStartTask(this), 0, 1000)
    }
  }

  var started = false
  var detachTimer: Timer? = null

  /**
   * Stops the play-start polling when the view leaves the window.
   */
  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    detachTimer?.cancel()
  }

  /**
   * Sends onPlay to the callbacks once per ad, at the first tick where the position is past zero.
   * The started flag blocks later repeats; loadAd clears it for the next ad.
   */
  class PlayStartTask(private val adView: ImaVideoPlayerView) : TimerTask() {
    override fun run() {
      if (adView.videoView.currentPosition == 0) {
        return
      }

      if (adView.started) {
        return
      }

      adView.started = true
      // Throws IllegalArgumentException on the timer thread if loadAd has not recorded any media.
      val info = requireNotNull(adView.adMediaInfo) {
        "Ad Media Info not found"
      }

      for (callback in adView.callbacks) {
        // The position is read again for each callback, so a callback is skipped if it reads 0 at
        // that moment.
        if (adView.videoView.currentPosition != 0) {
          callback.onPlay(info)
        }
      }

      // A TimerTask may cancel its own Timer. This run finishes and no later run is scheduled; the
      // next ad's onPrepared then starts a new one.
      adView.detachTimer?.cancel()
      adView.detachTimer = null
    }
  }

  private fun onInfo(
    mediaPlayer: MediaPlayer,
    what: Int,
    extra: Int
  ): Boolean {
    when (what) {
      MediaPlayer.MEDIA_INFO_BUFFERING_START -> {
        binding.progressInit.visibility = View.VISIBLE
      }

      MediaPlayer.MEDIA_INFO_BUFFERING_END -> {
        binding.progressInit.visibility = View.GONE
      }
    }

    // Returning false marks the info as not handled; the only action taken is showing or hiding
    // the buffering spinner.
    return false
  }

  private fun onError(mediaPlayer: MediaPlayer, what: Int, extra: Int): Boolean {
    Log.i("IMABasicSample", "notifyImaSdkAboutAdError")
    when (what) {
      MediaPlayer.MEDIA_ERROR_UNSUPPORTED -> {
        Log.e(
          "IMABasicSample",
          "notifyImaSdkAboutAdError: MEDIA_ERROR_UNSUPPORTED"
        )
      }
      MediaPlayer.MEDIA_ERROR_TIMED_OUT -> {
        Log.e(
          "IMABasicSample",
          "notifyImaSdkAboutAdError: MEDIA_ERROR_TIMED_OUT"
        )
      }
    }
    // adMediaInfo!! throws if loadAd never set it.
    for (callback in callbacks) {
      callback.onError(adMediaInfo!!)
    }
    // Returning true marks the error as handled, so MediaPlayer does not call the completion
    // listener afterwards.
    return true
  }

  private fun onCompletion(mediaPlayer: MediaPlayer) {
    Log.i("IMABasicSample", "notifyImaSdkAboutAdEnded")
    // Every callback gets onEnded first, and only then does every callback get onContentComplete.
    for (callback in callbacks) {
      callback.onEnded(adMediaInfo!!)
    }
    Log.i("IMABasicSample", "notifyImaOnContentCompleted")
    for (callback in callbacks) {
      callback.onContentComplete()
    }
  }

  override fun getAdProgress(): VideoProgressUpdate {
    return VideoProgressUpdate(videoView.currentPosition.toLong(), duration.toLong())
  }

  override fun getVolume(): Int {
    // An integer percentage of the music stream: for example, 7 of a maximum 15 gives 7 * 100 / 15
    // = 46.
    val service = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    return service.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 /
      service.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
  }

  /**
   * Only records the media and clears the started flag. Nothing plays until playAd.
   */
  override fun loadAd(mediaInfo: AdMediaInfo, adPodInfo: AdPodInfo) {
    this.adMediaInfo = mediaInfo
    started = false
  }

  /**
   * Nothing plays here; playback begins only when the VideoView has prepared the URI and
   * onPrepared runs.
   */
  override fun playAd(info: AdMediaInfo) {
    videoView.setVideoURI(Uri.parse(info.url))
    videoView.setOnPreparedListener(::onPrepared)
    videoView.setOnErrorListener(::onError)
    videoView.setOnCompletionListener(::onCompletion)
  }

  override fun addCallback(videoAdPlayerCallback: VideoAdPlayerCallback) {
    callbacks.add(videoAdPlayerCallback)
  }

  override fun release() {
  }

  override fun stopAd(mediaInfo: AdMediaInfo) {
    Log.i("IMABasicSample", "stopAdTracking")
    // Cancelling ends the timer's thread; clearing the field lets the next onPrepared create a new
    // timer.
    progressTimer?.cancel()
    progressTimer = null
  }

  override fun removeCallback(videoAdPlayerCallback: VideoAdPlayerCallback) {
    callbacks.remove(videoAdPlayerCallback)
  }

  override fun pauseAd(mediaInfo: AdMediaInfo) {
    Log.i("IMABasicSample", "stopAdTracking")
    // Pauses the video and stops progress ticks; detachTimer is left as it is.
    videoView.pause()
    progressTimer?.cancel()
    progressTimer = null
  }

  fun attach(activity: Activity, containerView: ConstraintLayout, closeHandler: PendingAdRequest?) {
    this.activity = activity
    this.closeHandler = closeHandler
    containerView.addView(this)
    // The close click finishes the stored activity, then notifies closeHandler.
    binding.ivClose.setOnClickListener(::onCloseClick)
    // ProgressTimerTask ticks once a second from attach, shows the close button at 5 s and moves
    // the progress bar.
    Timer().schedule(ProgressTimerTask(this), 1000, 1000)
    // If the application context is not an Application, the safe cast gives null and no lifecycle
    // callbacks are registered.
    val application = activity.applicationContext as? Application
    application?.registerActivityLifecycleCallbacks(
      ActivityLifecycleHandler(this)
    )
  }
}
