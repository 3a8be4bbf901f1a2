/*
 * Shows the test-mode panel as a non-modal activity anchored to the bottom of the screen. onCreate
 * inflates the layout, wraps it in TestModeBinding, positions the window and adds a log view when
 * forced logging is on. It also registers closeReceiver for the ACTION_CLOSE_TEST_MODE local
 * broadcast, and onDestroy unregisters it. Tapping the root or the log view closes the activity
 * without an exit animation.
 */
package io.weldero.mobile.testmode

import android.content.Context
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Display
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import ads.mraid.AdLogger
import ads.testmode.TestModeBinding
import ads.result.TestModeReceiver
import io.weldero.mobile.ads.R

internal class TestModeActivity : AppCompatActivity() {

    /**
     * Set in onCreate before any other use; reading it earlier throws because it is lateinit.
     */
    private lateinit var binding: TestModeBinding

    /**
     * Built with this activity; it is registered in onCreate and unregistered in onDestroy, so
     * those two calls must stay paired.
     */
    private val closeReceiver = TestModeReceiver(this)

    companion object {
        var activeCount = 0
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // A failure to unregister is only printed and does not stop destruction.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun finish() {
        super.finish()
        // Zero enter and exit animations mean that closing shows no transition.
        overridePendingTransition(0, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.guide_dialog_fade_in, 0)
        val rootView = layoutInflater.inflate(R.layout.weldero_activity_test_mode, null, false)
            ?: throw NullPointerException("rootView")
        val root = rootView as ConstraintLayout
        binding = TestModeBinding(root)
        setContentView(root)
        binding.root.setOnClickListener {
            // Calls the base finish directly and then clears the transition, the same as this
            // class's finish override does.
            super.finish()
            overridePendingTransition(0, 0)
        }

        val display = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(display)
        val params: WindowManager.LayoutParams = window.attributes
        // Gravity BOTTOM anchors the window to the bottom edge of the screen.
        params.gravity = Gravity.BOTTOM
        val windowService = getSystemService(Context.WINDOW_SERVICE) as? WindowManager
        val defaultDisplay: Display? = windowService?.defaultDisplay
        val width: Int = defaultDisplay?.width ?: WindowManager.LayoutParams.MATCH_PARENT
        // Takes 18 dp, rounded to px, off the display width. Example: at density 3.0, 18 dp is 54
        // px, so a 1080 px display gives 1026.
        params.width = width - ((18 * resources.displayMetrics.density + 0.5f).toInt())
        window.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        window.attributes = params
        // FLAG_NOT_TOUCH_MODAL lets touches outside this window reach the windows behind it.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        )

        val views: ConstraintLayout = binding.root
        addLogView(views)
        // The receiver only gets broadcasts sent with exactly this action string through the local
        // broadcast manager.
        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver, IntentFilter("ACTION_CLOSE_TEST_MODE"))
    }

    private fun addLogView(views: ConstraintLayout) {
        // The log view is added only when AdLogger.forceLogging is set. Its text comes from the
        // TEST_MODE_LOG intent extra, and an absent extra leaves it empty.
        if (AdLogger.forceLogging) {
            val logTextView = TextView(this).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                setBackgroundColor(Color.parseColor("#99000000"))
                text = intent.getStringExtra("TEST_MODE_LOG")
                setTextColor(Color.WHITE)
                // Text is white at 10 sp over the parsed background colour.
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
                gravity = Gravity.START
                val padding = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 2F, resources.displayMetrics
                ).toInt()
                // padding is 2 dp in px, and the left side gets five times that. Example: at
                // density 3.0 that is 6 px, with 30 px on the left.
                setPadding((5 * padding), padding, padding, padding)

                setOnClickListener {
                    // The log view removes itself and then closes the activity through the base
                    // finish, with the transition cleared right after.
                    views.removeView(this)
                    super@TestModeActivity.finish()
                    overridePendingTransition(0, 0)
                }
            }
            views.addView(logTextView)
        }
    }
}
