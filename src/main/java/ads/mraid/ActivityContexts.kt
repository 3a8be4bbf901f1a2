/*
 * Returns the activity currently held by the interstitial activity reference, falling back to the
 * given context when none is held.
 */
package ads.mraid

import android.app.Activity
import android.content.Context
import io.weldero.mobile.ads.utils.PrebidInterstitialAdActivity

object ActivityContexts {
    fun resolveActivity(context: Context): Context {
        return PrebidInterstitialAdActivity.activityRef?.get() ?: context
    }
}
