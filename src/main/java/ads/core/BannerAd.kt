/*
 * Base for banner ads. It adds a main-thread coroutine scope, a static helper that fills a
 * container with a shimmer placeholder layout, and a debug overlay. inflateBanner replaces the
 * container's children with the inflated layout, optionally tinting the call-to-action and ads
 * label and setting a background. addBannerAd acts only when forced logging is on: it lays a
 * translucent text view showing getDebugInfo over the container.
 */
package ads.core

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.facebook.shimmer.ShimmerFrameLayout
import io.weldero.mobile.ads.R
import io.weldero.mobile.ads.base.BaseAd
import ads.mraid.AdLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

abstract class BannerAd(
    id: String,
    adCode: String,
    appKeyId: String,
    refreshTimeout: Long,
    impressionLimit: Long,
    impressionInterval: Long
) : BaseAd(
    id,
    adCode,
    appKeyId,
    refreshTimeout,
    impressionLimit,
    impressionInterval
) {
    private val job = Job()
    /**
     * Coroutines launched here run on the main dispatcher as children of job, so cancelling job
     * cancels all of them.
     */
    private val scope = CoroutineScope(Dispatchers.Main + job)

    companion object {
        // Removes only the given text view from this group.
        private fun ViewGroup.removeBannerView(view: TextView, closeBtn: View) {
            removeView(view)
        }

        /*** helper setup default banner*/
        @JvmStatic
        fun inflateBanner(activity: Context,
                          viewLayout: ViewGroup,
                          layoutId: Int,
                          buttonColor: Int,
                          shimmerHex: Int) {
            // Inflated with no root, so addView later gives it the container's default layout
            // params.
            val inflated = LayoutInflater.from(activity)
                .inflate(layoutId, null)

            // The layout's root must be a ShimmerFrameLayout, otherwise this cast throws
            // ClassCastException.
            val shimmerRoot = inflated as ShimmerFrameLayout
            viewLayout.removeAllViews()

            // button color
            if (buttonColor != -1) {
                shimmerRoot.findViewById<Button?>(R.id.ad_call_to_action)?.backgroundTintList =
                    ColorStateList.valueOf(buttonColor)
                shimmerRoot.findViewById<TextView?>(R.id.tv_ads)?.backgroundTintList =
                    ColorStateList.valueOf(buttonColor)
            }
            // background
            if (shimmerHex != -1) shimmerRoot
                .setBackgroundResource(shimmerHex)
            viewLayout.addView(shimmerRoot)
        }
    }

    fun addBannerAd(context: Context, viewLayout: ViewGroup) {
        if (AdLogger.forceLogging)
            TextView(context).let {
                it.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                it.setBackgroundColor(Color.parseColor("#99000000"))
                val content = getDebugInfo()
                it.text = content
                it.setTextColor(Color.WHITE)
                it.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
                it.gravity = Gravity.START
                // 2dp converted to pixels for the device, with left padding five times that. For
                // example, at density 2 this gives 4px of padding and 20px on the left.
                val padding = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    2f,
                    it.resources.displayMetrics
                ).toInt()
                it.setPadding(padding * 5, padding, padding, padding)
                // Tapping the overlay removes it from the container.
                it.setOnClickListener { clicked ->
                    viewLayout.removeBannerView(it, clicked)
                }
                viewLayout.addView(it)
            }
    }
}
