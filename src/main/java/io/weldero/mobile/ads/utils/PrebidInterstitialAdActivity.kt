/*
 * Publishes the running instance through activityRef and acts on intent actions, both at creation
 * and on each new intent. "Stop" finishes the activity. Any other action, including "Show" or
 * none, sends the task to the back. Back presses are ignored, and onDestroy clears the shared
 * reference.
 */
package io.weldero.mobile.ads.utils

import ads.mraid.AdLogger
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import java.lang.ref.WeakReference

class PrebidInterstitialAdActivity : AppCompatActivity() {

    companion object {
        var activityRef: WeakReference<PrebidInterstitialAdActivity>? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Weak, so this static does not keep the activity alive; other code can reach the running
        // instance through it.
        activityRef = WeakReference(this)

        when (intent?.action) {
            "Show" -> {
                AdLogger.logDebug("call Show")
                moveTaskToBack(true)
            }
            "Stop" -> {
                finish()
            }
            else -> {
                moveTaskToBack(true)
            }
        }
    }

    /**
     * Gets intents delivered to an existing instance and handles them the same way as onCreate.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        AdLogger.logDebug("action ${intent.action}")
        when (intent.action) {
            "Show" -> {
                moveTaskToBack(true)
            }
            "Stop" -> {
                finish()
            }
            else -> {
                moveTaskToBack(true)
            }
        }
    }

    override fun onBackPressed() {

    }

    override fun onDestroy() {
        activityRef?.clear()
        activityRef = null
        super.onDestroy()
    }
}
