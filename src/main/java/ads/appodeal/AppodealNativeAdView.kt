package ads.appodeal

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.appodeal.ads.nativead.NativeAdView
import com.appodeal.ads.nativead.NativeIconView
import com.appodeal.ads.nativead.NativeMediaView
import io.weldero.mobile.ads.base.NativeAdViewBinder

/**
 * Inflates the binder's layout into itself and copies the binder's view ids into NativeAdView's
 * fields. Ids that are not found leave those fields null.
 */
internal class AppodealNativeAdView(context: Context, val viewBinder: NativeAdViewBinder) : NativeAdView(context) {
    init {
        LayoutInflater.from(context).inflate(viewBinder.layoutId, this, true)
        onFinishInflate()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        titleView = findViewById(viewBinder.titleTextViewId)
        descriptionView = findViewById(viewBinder.bodyTextViewId)
        callToActionView = findViewById(viewBinder.callToActionButtonId)
        adAttributionView = findViewById<TextView>(viewBinder.advertiserTextViewId)
        // Empties the media container and puts a single full-size NativeMediaView in it.
        findViewById<ViewGroup>(viewBinder.mediaContentViewGroupId)?.also {
            it.removeAllViews()
            mediaView = NativeMediaView(context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
            it.addView(mediaView)
        }
        findViewById<ImageView>(viewBinder.iconImageViewId)?.also {
            // iconView is set now, so registerView binds it; its frame is posted so the icon has
            // been laid out (width, height, left and top are all 0 before layout).
            iconView = (NativeIconView(context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            })
            it.post {
                val parent = it.parent as? ViewGroup
                val parentLayout = FrameLayout(it.context)
                with(parentLayout) {
                    // ARGB with alpha 0x80, about 50% opaque black.
                    setBackgroundColor(Color.parseColor("#80000000"))
                    layoutParams = with(it) {
                        FrameLayout.LayoutParams(it.width, it.height).apply {
                            leftMargin = this@with.left
                            topMargin = this@with.top
                        }
                    }
                }
                // If the icon has no parent, the frame is never attached, but iconView is still
                // set.
                parent?.addView(parentLayout)
                parentLayout.addView(iconView)
            }
        }
    }
}
