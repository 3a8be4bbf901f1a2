/*
 * Shows loading placeholders and an optional debug overlay inside a banner ad's container view.
 * `showShimmer` picks a shimmer layout by ad size, clears the container, applies optional colors
 * and adds the shimmer. `addDebugLabel` lays the ad's debug info over the same container, but only
 * while `AdLogger.forceLogging` is set. Each instance also gets a main-thread coroutine scope for
 * its subclasses.
 */
package io.weldero.mobile.ads.base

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
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import ads.mraid.AdLogger

abstract class BaseBannerAd(
    id: String,
    adCode: String,
    appKeyId: String,
    refreshTimeout: Long,
    impressionLimit: Long,
    impressionInterval: Long,
) : BaseAd(id, adCode, appKeyId, refreshTimeout, impressionLimit, impressionInterval) {
    /**
     * Coroutines started here run on the main thread under one Job made per instance, so
     * cancelling that Job stops all of them together.
     */
    val scope = CoroutineScope(Dispatchers.Main + Job())

    companion object {
        // Takes out just the overlay text view, leaving the rest of the container's children in
        // place.
        private fun removeTextView(container: ViewGroup, textView: TextView, view: View) {
            container.removeView(textView)
        }

        fun showShimmer(
            activity: Context,
            viewLayout: ViewGroup,
            shimmerColor: Int,
            shimmerBackground: Int,
            tag: BannerAdRequest.AdTag?
        ) {
            // `Big` and `Medium` get their own layouts; every other tag, including null, falls
            // back to the small banner shimmer.
            val shimmerFrameLayout: ShimmerFrameLayout = when (tag) {
                BannerAdRequest.AdTag.Big -> {
                    LayoutInflater.from(activity)
                        .inflate(R.layout.weldero_shimmer_native_big, null) as ShimmerFrameLayout
                }

                BannerAdRequest.AdTag.Medium -> {
                    LayoutInflater.from(activity)
                        .inflate(R.layout.weldero_shimmer_banner_medium, null) as ShimmerFrameLayout
                }

                else -> {
                    LayoutInflater.from(activity)
                        .inflate(R.layout.weldero_shimmer_banner_small, null) as ShimmerFrameLayout
                }
            }

            // Clearing first means the shimmer replaces whatever the container held rather than
            // stacking on it.
            viewLayout.removeAllViews()
            // A value of -1 keeps the layout's own colors; each tint is applied only where the
            // chosen layout has that view, since `findViewById` may return null.
            if (shimmerColor != -1) {
                shimmerFrameLayout.findViewById<Button>(R.id.ad_call_to_action)
                    ?.backgroundTintList = ColorStateList.valueOf(shimmerColor)
                shimmerFrameLayout.findViewById<TextView>(R.id.tv_ads)
                    ?.backgroundTintList = ColorStateList.valueOf(shimmerColor)
            }
            // This is a drawable or color resource id, not a color value; -1 skips it.
            if (shimmerBackground != -1) {
                shimmerFrameLayout.setBackgroundResource(shimmerBackground)
            }

            viewLayout.addView(shimmerFrameLayout)
        }
    }

    // Overlays the ad's debug info on the layout; tapping it removes the overlay.
    fun addDebugLabel(context: Context, viewLayout: ViewGroup) {
        if (AdLogger.forceLogging) {
            val textView = TextView(context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                // Translucent black, so the ad stays visible beneath the text.
                setBackgroundColor(Color.parseColor("#99000000"))
                text = getDebugInfo()
                setTextColor(Color.WHITE)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 10F)
                gravity = Gravity.START
                // 2dp converted to pixels, with five times that on the left; at a density of 2.0
                // this gives 4px padding and 20px on the left.
                val padding = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 2F, resources.displayMetrics
                ).toInt()
                setPadding(padding * 5, padding, padding, padding)

                setOnClickListener {
                    removeTextView(viewLayout, this, it)
                }
            }
            viewLayout.addView(textView)
        }
    }
}
