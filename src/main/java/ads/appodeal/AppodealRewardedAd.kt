/*
 * Wraps Appodeal's rewarded video as a PlainAd. load() checks the frequency limit and then either
 * reports an ad that is already ready or starts loadAd. loadAd initializes the SDK once per load
 * and polls Appodeal.isLoaded on every countdown tick until a video is ready or the countdown
 * ends. The countdown held in loader is the shared state: every end path (result, timeout,
 * failure, release) cancels and clears it, and the timeout, failure and release paths also
 * unregister the rewarded callbacks. show() needs an Activity and must pass the base show and
 * frequency checks.
 */
package ads.appodeal

import android.app.Activity
import android.content.Context
import app.ads.config.AdEvent2
import ads.core.FrequencyAd
import ads.core.PlainAd
import ads.core.PlainAdLoadListener
import ads.internal.WeldeRoAdUtils
import ads.mraid.AdHelper
import ads.mraid.CountdownHelper
import com.appodeal.ads.Appodeal
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.model.ErrorCode

class AppodealRewardedAd(id: String, adCode: String, appKeyId: String, refreshTimeout: Long, impressionLimit: Long, impressionInterval: Long, val loadTimeout: Long):
    PlainAd(id,adCode,appKeyId,refreshTimeout, impressionLimit, impressionInterval) {

    override fun show(request: AdRequest) {
        val activity: Context = request.context
        // The listener is stored before any check, so both error paths below report to the caller
        // of this show.
        adShowedListener = request.adShowedListener
        if (isShowAllowed()) {
            // Appodeal.show needs an Activity, so any other Context fails right away with
            // SHOW_ERROR.
            if (activity is Activity) {
                Appodeal.show(
                    activity,
                    Appodeal.REWARDED_VIDEO,
                    adCode
                )
            } else {
                notifyShowError(adShowedListener, ErrorCode.SHOW_ERROR)
            }
        } else {
            // The error is REJECT_BY_FREQUENCY when the frequency limit blocks the show. Otherwise
            // it is SHOW_ERROR, for example when another ad is showing or the load is stale.
            notifyShowError(adShowedListener, if (isFrequencyAllowed()) ErrorCode.SHOW_ERROR else ErrorCode.REJECT_BY_FREQUENCY)
        }
    }

    override fun load(request: AdRequest, showOnLoad: Boolean) {
        if (isFrequencyAllowed()) {
            if (!isReadyToShow()) {
                val context: Context = request.context
                // PA_Loaded is reported as soon as a new load starts, before the SDK is
                // initialized.
                reportMetrics(AdEvent2.PA_Loaded, null)
                loadAd(showOnLoad,context,request)
            } else {
                // The ad is already loaded and fresh, so completion is reported without a new
                // request.
                onLoadCompleted(showOnLoad,request, true)
            }
        } else {
            handleRejected(request, false)
        }
    }

    /**
     * Countdown of the load in progress. Null means there is none, so the next loadAd call
     * initializes the SDK and starts a new countdown.
     */
    private var loader: CountdownHelper? = null

    override fun onLoadTimeout(request: AdRequest) {
        loader?.cancel()
        loader = null
        Appodeal.setRewardedVideoCallbacks(null)
        super.onLoadTimeout(request)
    }

    override fun onLoadFailed(request: AdRequest) {
        loader?.cancel()
        loader = null
        Appodeal.setRewardedVideoCallbacks(null)
        super.onLoadFailed(request)
    }

    override fun onLoadResult(success: Boolean,request: AdRequest, isNormalRequestType: Boolean) {
        // Success does not unregister the callbacks, because loadAd registers them just before
        // this call for the coming show.
        loader?.cancel()
        loader = null
        super.onLoadResult(success,request, isNormalRequestType)
    }

    override fun release() {
        loader?.cancel()
        loader = null
        super.release()
        Appodeal.setRewardedVideoCallbacks(null)
    }

    override fun onAdDismissed(request: AdRequest) {
        // Only the base release runs when a next load is allowed, so the countdown started by the
        // load() call above is not cancelled.
        if (request.isAllowLoadNext) {
            frequencyListener?.onResult(null, true)
            // The follow-up load uses a fresh request built only from the context, with showOnLoad
            // false, so the next ad is loaded but not shown.
            load(AdRequest.Builder(request.context).build(), false)
        }
        FrequencyAd.showing = false
        if (!request.isAllowLoadNext) release()else {
            super.release()
            Appodeal.setRewardedVideoCallbacks(null)
        }
    }

    override fun onAdShown(request: AdRequest) {
        super.onAdShown(request)
        WeldeRoAdUtils.addAdListener(PlainAdLoadListener(this, request))
    }

    override fun getPartnerName(): String {
        return AdHelper.md5("AppodealReward")
    }

    fun loadAd(showOnLoad: Boolean,context: Context, request: AdRequest){
        // The first call initializes the SDK and starts a countdown. Both countdown outcomes
        // re-enter loadAd, which then takes the else branch because loader is set.
        if (loader == null) {
            Appodeal.initialize(
                context,
                appKeyId,
                Appodeal.REWARDED_VIDEO
            )
            // Example: with loadTimeout 10000, the SDK gets up to about 10 s. Every tick and the
            // final call retry the isLoaded check.
            loader = CountdownHelper(
                durationMillis = loadTimeout,
                onTickCallback = { _ ->
                    loadAd(showOnLoad,context,request)
                },
                onFinishCallback = {
                    loadAd(showOnLoad,context,request)
                }
            ).also {
                it.start()
            }
        } else {
            // Callbacks are registered only after the SDK reports a loaded video.
            if (Appodeal.isLoaded(Appodeal.REWARDED_VIDEO)) {
                Appodeal.setRewardedVideoCallbacks(RewardedCallbacks(this,request, context))
                // onLoadResult cancels and clears loader, so a later load starts a new countdown.
                onLoadResult(showOnLoad,request, true)
                return
            }
            // Nothing happens while the countdown is still running. Once it has stopped without a
            // loaded video, the load is treated as timed out.
            loader?.let { timer ->
                if (!timer.running) {
                    onLoadTimeout(request)
                }
            }
        }
    }
}
