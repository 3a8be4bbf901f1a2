/*
 * Polls once a second for up to 12 seconds while another Mintegral banner load holds the shared
 * loadInProgress flag. On the first tick where the flag is clear, it cancels itself through
 * timerRef and starts loadBanner. If the 12 seconds run out with the banner still not loaded, it
 * reports a load timeout.
 */
package mintegral

import android.os.CountDownTimer
import io.weldero.mobile.ads.base.AdRequest
import ads.mraid.AdLogger
import kotlin.jvm.internal.Ref

internal class BannerCountDownTimer(
    val timerRef: Ref.ObjectRef<CountDownTimer>,
    val bannerAd: MintegralBannerAd,
    val reloadOnFinish: Boolean,
    val request: AdRequest,
) : CountDownTimer(12000L, 1000L) {
    override fun onTick(millisUntilFinished: Long) {
        if (!MintegralBannerAd.loadInProgress.get()) {
            timerRef.element?.cancel()
            AdLogger.logDebug("loadAndShowMore 2")
            bannerAd.loadBanner(request, reloadOnFinish)
        }
    }

    override fun onFinish() {
        if (!bannerAd.loaded) {
            bannerAd.onLoadTimeout(request)
        }
    }
}
