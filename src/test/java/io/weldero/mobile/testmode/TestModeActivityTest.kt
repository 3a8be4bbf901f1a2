/*
 * Starts TestModeActivity with a log line in its intent and expects a TextView under the window's
 * decor view to show that line. It then sends the close action through LocalBroadcastManager and
 * expects the activity to finish. forceLogging is a static flag, so it is cleared in finally.
 */
package io.weldero.mobile.testmode

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import ads.mraid.AdLogger
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TestModeActivityTest {
    @Test
    fun showsTheLogAndClosesOnTheCloseBroadcast() {
        AdLogger.forceLogging = true
        try {
            val intent = Intent().putExtra("TEST_MODE_LOG", "AdUnit: fallback")
            val activity = Robolectric.buildActivity(TestModeActivity::class.java, intent).setup().get()
            val texts = mutableListOf<CharSequence>()
            fun collect(v: android.view.View) {
                if (v is TextView) texts += v.text
                if (v is android.view.ViewGroup) (0 until v.childCount).forEach { collect(v.getChildAt(it)) }
            }
            collect(activity.window.decorView)
            assertTrue(texts.toString(), texts.any { it.toString() == "AdUnit: fallback" })
            assertFalse(activity.isFinishing)

            LocalBroadcastManager.getInstance(activity).sendBroadcast(Intent("ACTION_CLOSE_TEST_MODE"))
            // LocalBroadcastManager delivers on the main looper, so the looper is drained before
            // isFinishing is read.
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(activity.isFinishing)
        } finally {
            AdLogger.forceLogging = false
        }
    }
}
