/*
 * Joins an AppCompat rating bar with the Yandex native-ad Rating interface, so this view can serve
 * wherever that interface is expected.
 */
package io.weldero.mobile.ads.utils

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.R
import androidx.appcompat.widget.AppCompatRatingBar
import com.yandex.mobile.ads.nativeads.Rating

/**
 * JvmOverloads supplies the context-and-attributes constructor used by layout inflation, with
 * ratingBarStyle as the default style.
 */
@SuppressLint("RestrictedApi")
class RatingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.ratingBarStyle
) : AppCompatRatingBar(context, attrs, defStyleAttr), Rating
