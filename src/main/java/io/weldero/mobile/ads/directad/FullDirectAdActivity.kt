/*
 * Shows an `AdRenderer`'s view full screen, then reveals a close button after a countdown. The
 * caller stores the ad in `adRef` and starts this activity, which reads `adRef` once when
 * constructed. `onCreate` builds the countdown, `onResume` starts a one-second ticker from the
 * remaining time, and `onPause` cancels it, so time spent in the background doesn't count down.
 * `isShowing` is a process-wide flag that is set while the ad is on screen.
 */
package io.weldero.mobile.ads.directad

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import io.weldero.mobile.ads.R
import ads.renderer.AdRenderer
import ads.renderer.CountdownTimer
import ads.renderer.RepeatingCountdownTimer
import java.lang.ref.WeakReference

class FullDirectAdActivity : AppCompatActivity() {

    /**
     * Lazy so the lookup runs only after `setContentView` has installed the ad's view.
     */
    private val timerView: TextView by lazy {
        findViewById(R.id.tv_time)
    }
    private val closeView: ImageView by lazy {
        findViewById(R.id.iv_close)
    }
    /**
     * The "type" extra is read at most once and is used both for a test ad's body and for the
     * rewarded timer labels.
     */
    private val adTypeLazy: Lazy<String?> = lazy {
        intent.getStringExtra("type")
    }
    private var countdown: CountdownTimer? = null
    /**
     * This activity's ad, taken when the activity is made: the next ad may be stored in adRef
     * before this activity is destroyed.
     */
    private val ad: AdRenderer? = adRef?.get()

    companion object {
        var isShowing: Boolean = false
        var adRef: WeakReference<AdRenderer>? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no ad in `adRef`, the activity finishes at once without showing anything.
        ad?.let {
            isShowing = true
            setupAd(it)
            val adData = it.adContent.data
            if (adData.isTestAd) {
                val type = adTypeLazy.value
                // A test ad's body is a format string; for example, a body of "%s ad" with type
                // "rewarded" becomes "rewarded ad".
                val content = String.format(adData.body, type)
                findViewById<TextView>(R.id.ad_body).text = content
            }
            // Defaults to 5000 ms when the ad gives no close time. The timer is only built here;
            // `onResume` starts it.
            val closeTime = it.adContent.data.closeTime ?: 5000L
            countdown = CountdownTimer(
                closeTime,
                ::updateCountdown,
                ::onCountdownFinished
            )
        } ?: finish()
    }

    private fun setupAd(adView: AdRenderer) {
        setContentView(adView.containerView)
    }

    private fun updateCountdown(millisUntilFinished: Long) {
        // Whole seconds by integer division: at 4500 ms the label reads "4s", or "Reward in 4
        // seconds" for a rewarded ad.
        if (millisUntilFinished > 0) {
            if (timerView.visibility != View.VISIBLE) {
                timerView.visibility = View.VISIBLE
            }
            if (adTypeLazy.value == "rewarded") {
                timerView.text = "Reward in ${millisUntilFinished / 1000} seconds"
            } else {
                timerView.text = "${millisUntilFinished / 1000}s"
            }
        } else {
            if (timerView.visibility != View.VISIBLE) {
                timerView.visibility = View.VISIBLE
            }
            // At zero, only a rewarded ad changes its label; other ads keep their last text.
            if (adTypeLazy.value == "rewarded") {
                timerView.text = "Rewarded"
            }
        }
    }

    private fun onCountdownFinished() {
        // The close button becomes visible and clickable only now, so the ad can't be dismissed
        // early.
        timerView.visibility = View.GONE
        with(closeView) {
            setOnClickListener(::onCloseClicked)
            visibility = View.VISIBLE
        }
    }

    private fun onCloseClicked(view: View) {
        // The ad stops counting as showing before the renderer's action, which may launch the
        // next ad while this activity is still finishing.
        isShowing = false
        ad?.hideCallback?.execute()
        finish()
    }

    override fun onDestroy() {
        // Clears the shared reference, resets the showing flag and stops any running ticker.
        adRef?.clear()

        isShowing = false
        countdown?.let {
            it.timerJob?.cancel()
            it.timerJob = null
        }
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        countdown?.let { timer ->
            if (timer.timerJob == null) {
                timer.timerJob = RepeatingCountdownTimer(
                    timer.millisRemaining,
                    timer,
                    1000L
                ).also {
                    it.start()
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        countdown?.let { timer ->
            timer.timerJob?.cancel()
            // Nulled so that the next `onResume` knows to start a new ticker.
            timer.timerJob = null
        }
    }

    /**
     * Back presses are swallowed, so the close button is the only way out.
     */
    override fun onBackPressed() {//do nothing
    }
}
