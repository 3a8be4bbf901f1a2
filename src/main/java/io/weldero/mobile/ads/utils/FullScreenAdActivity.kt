/*
 * Shows a prepared ad view full screen. The caller places the view in contentRef and a callback in
 * adListener, then starts this activity, which inflates the layout, checks its required children,
 * adds the view to layoutAds and reports onAdShowed on a later message. A countdown of 15 s for
 * Reward or 5 s otherwise is built with onTick, which writes the remaining seconds to tvTime, and
 * setupViews, which hides tvTime and shows the close button. onPause cancels the timer and
 * onResume rebuilds it from the countdown's millisLeft, alongside a local broadcast receiver for
 * the stop action.
 */
package io.weldero.mobile.ads.utils

import ads.mraid.AdCallbacks
import ads.mraid.AdCloseReceiver
import ads.mraid.AdCountdownTimer
import ads.mraid.AdCountdown
import android.content.IntentFilter
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewbinding.ViewBindings
import app.model.AdFormat
import databinding.ActivityBinding
import io.weldero.mobile.ads.R
import java.lang.ref.WeakReference

internal class FullScreenAdActivity : AppCompatActivity() {

    /**
     * Handoff from the caller: set both before starting the activity. adListener is taken over
     * when the activity is made; contentRef is read in onCreate and cleared in onDestroy.
     */
    companion object {
        var contentRef: WeakReference<View>? = null
        var adListener: AdCallbacks? = null
    }

    /**
     * This activity's own listener: the next ad may be launched, and the statics set again, before
     * this activity is destroyed.
     */
    private val listener = adListener.also { adListener = null }
    private lateinit var binding: ActivityBinding
    /**
     * Read from the "format" extra; a missing extra or one that is not an AdFormat gives
     * Interstitial. Lazy, so the intent is first read in onCreate or later, once it is attached.
     */
    private val format by lazy { resolveFormat(this) }
    /**
     * Stays null when there was no content, and onPause, onResume and onDestroy then leave it
     * alone.
     */
    private var countdown: AdCountdown? = null
    /**
     * Registered in onResume and unregistered in onPause, so it only hears the stop broadcast
     * while the activity is resumed.
     */
    private val stopReceiver = AdCloseReceiver(this)

    private fun resolveFormat(activity: FullScreenAdActivity): AdFormat =
        (activity.intent.getSerializableExtra("format") as? AdFormat)
            ?: AdFormat.Interstitial


    /**
     * Run through post, so the content is shown and onAdShowed fires after the view has been added
     * and the queue reaches this message.
     */
    private fun showContent(activity: FullScreenAdActivity) {
        activity.binding.layoutAds.visibility = View.VISIBLE
        listener?.onAdShowed()
    }

    /**
     * Non-positive times are ignored. Seconds are rounded down: 4999 ms shows "4s", or "Reward in
     * 4 seconds" for Reward.
     */
    private fun onTick(activity: FullScreenAdActivity, millisUntilFinished: Long) {
        if (millisUntilFinished <= 0) return
        if (activity.binding.tvTime.visibility != View.VISIBLE) activity.binding.tvTime.visibility = View.VISIBLE
        if (activity.format == AdFormat.Reward) {
            activity.binding.tvTime.text = "Reward in ${millisUntilFinished / 1000} seconds"
        } else {
            activity.binding.tvTime.text = "${millisUntilFinished / 1000}s"
        }
    }

    /**
     * The close button is the only exit offered here, since onBackPressed does nothing.
     */
    private fun setupViews(activity: FullScreenAdActivity) {
        activity.binding.tvTime.visibility = View.GONE
        activity.binding.ivClose.setOnClickListener {
            listener?.onAdHidden()
            activity.finish()
        }
        activity.binding.ivClose.visibility = View.VISIBLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val view = layoutInflater.inflate(R.layout.weldero_activity_full_ad, null, false)

        val ad_icon = ViewBindings.findChildViewById<ImageView>(view, R.id.ad_icon)
        val ad_view = ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.ad_view)
        val iv_close = ViewBindings.findChildViewById<ImageView>(view, R.id.iv_close)
        val layout_ads = ViewBindings.findChildViewById<FrameLayout>(view, R.id.layout_ads)
        val tv_time = ViewBindings.findChildViewById<TextView>(view, R.id.tv_time)

        // Names the first missing ID in check order; if both iv_close and tv_time are missing, the
        // message names iv_close.
        if (ad_icon == null || ad_view == null || iv_close == null || layout_ads == null || tv_time == null) {
            val missingId = when {
                ad_icon == null -> R.id.ad_icon
                ad_view == null -> R.id.ad_view
                iv_close == null -> R.id.iv_close
                layout_ads == null -> R.id.layout_ads
                else -> R.id.tv_time
            }
            val resourceName = view.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }

        // Assumes the layout's root is a FrameLayout; any other root throws ClassCastException
        // here.
        val rootView = view as FrameLayout
        binding = ActivityBinding(rootView, iv_close, layout_ads, tv_time)

        setContentView(rootView)

        // If the view was never set or has been collected, the activity finishes with no countdown
        // and no onAdShowed.
        contentRef?.get()?.let { content ->
            content.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            ).apply { gravity = Gravity.CENTER }

            binding.layoutAds.addView(content)
            binding.layoutAds.post { showContent(this) }

            val duration = if (format == AdFormat.Reward) 15000L else 5000L

            countdown = AdCountdown(
                duration,
                { onTick(this, it) },
                { setupViews(this) }
            )
        } ?: finish()
    }

    override fun onBackPressed() {
    }

    override fun onPause() {
        super.onPause()
        // Dropping the timer is what tells onResume to start a new one.
        countdown?.timer?.cancel()
        countdown?.timer = null
        LocalBroadcastManager.getInstance(this).unregisterReceiver(stopReceiver)
    }

    override fun onResume() {
        super.onResume()
        // Paired with the unregister in onPause, so each resume registers the receiver once.
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(stopReceiver, IntentFilter("PUB_STAR_ACTION_STOP_AD"))
        countdown?.let { tick ->
            if (tick.timer == null) {
                // The new timer starts from the countdown's millisLeft with a 1000 ms step and is
                // given the countdown itself.
                tick.timer = AdCountdownTimer(tick.millisLeft, tick, 1000).apply { start() }
            }
        }
    }

    override fun onDestroy() {
        // Clears the static so the next ad does not reuse this view.
        contentRef?.clear()
        contentRef = null

        // Called whether the activity ended by the close button, the stop broadcast or missing
        // content.
        listener?.onDestroy()

        // Cancelled here too, since onDestroy can follow a pause with no further resume.
        countdown?.timer?.cancel()
        countdown?.timer = null
        super.onDestroy()
    }
}
