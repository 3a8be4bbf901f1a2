/*
 * Shows an Appodeal MREC full screen through FullScreenAdLauncher instead of inline. Loading polls
 * with a CountdownHelper the same way as the banner class, and it registers fullscreen callbacks
 * and takes the view only once the SDK reports the MREC loaded. On dismissal the slot may start
 * its next load on the same context, and it resets the FrequencyAd.showing flag shared through the
 * companion.
 */
package ads.appodeal

import ads.core.FrequencyAd
import ads.mraid.AdHelper
import ads.mraid.CountdownHelper
import ads.mraid.FullScreenAdLauncher
import android.app.Activity
import android.content.Context
import app.ads.config.AdEvent2
import com.appodeal.ads.Appodeal
import com.appodeal.ads.MrecView
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.model.ErrorCode

class AppodealMrecAd(
    id: String, adCode: String, appKeyId: String, refreshTimeout: Long, limitPerDay: Long,
    timeout: Long, val loadTimeout: Long
) : FrequencyAd(id, adCode, appKeyId, refreshTimeout, limitPerDay, timeout) {
    /**
     * While null, no load is in progress; onLoadResult, onLoadTimeout and release cancel it and
     * clear it.
     */
    var loader: CountdownHelper? = null
    var mrecView: MrecView? = null

    override fun show(request: AdRequest) {
        adShowedListener = request.adShowedListener
        // A show needs a loaded view, an allowed frequency and the loaded flag.
        if (mrecView != null && isFrequencyAllowed() && loaded) {
            val ctx = request.context
            val adView = mrecView
            if (adView != null) {
                // Appodeal.show is called only for an Activity context, but the full-screen launch
                // runs for any context.
                if (ctx is Activity) Appodeal.show(ctx, Appodeal.MREC, adCode)
                FullScreenAdLauncher.launch(
                    ctx,
                    adView,
                    AppodealMrecLifecycleListener(this, request, ctx)
                )
            }
            // The frequency listener hears (null, false) once the show has been started.
            frequencyListener?.onResult(null, false)
        } else {
            // If frequency allows the show, the missing view or load is reported as SHOW_ERROR;
            // otherwise it is REJECT_BY_FREQUENCY.
            val code = if (isFrequencyAllowed()) ErrorCode.SHOW_ERROR else ErrorCode.REJECT_BY_FREQUENCY
            notifyShowError(adShowedListener, code)
        }
    }

    override fun load(request: AdRequest, showOnLoad: Boolean) {
        if (isFrequencyAllowed()) {
            val ctx = request.context
            reportMetrics(AdEvent2.PA_Loaded, null)
            loadMrec(showOnLoad, ctx, request)
        } else handleRejected(request, true)
    }

    override fun onLoadResult(success: Boolean, request: AdRequest, isNormalRequestType: Boolean) {
        loader?.cancel()
        loader = null
        super.onLoadResult(success, request, isNormalRequestType)
    }

    override fun onLoadTimeout(request: AdRequest) {
        mrecView = null
        loader?.cancel()
        loader = null
        super.onLoadTimeout(request)
    }

    override fun onAdDismissed(request: AdRequest) {
        // When a next load is allowed, it starts with a new request on the same context, and
        // showOnLoad is false.
        if (request.isAllowLoadNext) {
            frequencyListener?.onResult(null, true)
            load(AdRequest(AdRequest.Builder(request.context)), false)
        }
        // showing lives in FrequencyAd's companion, so the reset applies to every instance.
        FrequencyAd.showing = false
        // Without a next load, the full release also cancels the loader. Otherwise the next load
        // has already started above, so only the view and the base state are cleared, and any
        // loader that load created is kept.
        if (!request.isAllowLoadNext) release() else {
            mrecView = null
            super.release()
        }
    }

    override fun release() {
        super.release()
        mrecView = null
        loader?.cancel()
        loader = null
    }

    override fun getPartnerName(): String = AdHelper.md5("AppodealBannerFullScreen")

    /**
     * The first call initializes Appodeal and starts a CountdownHelper whose callbacks both
     * re-enter here. Later calls either take the loaded MREC, time out once the helper has stopped
     * running, or wait for the next callback.
     */
    fun loadMrec(showOnLoad: Boolean, ctx: Context, request: AdRequest) {
        if (loader == null) {
            Appodeal.initialize(ctx, appKeyId, Appodeal.MREC)
            loader = CountdownHelper(loadTimeout, { loadMrec(showOnLoad, ctx, request) },{
                loadMrec(showOnLoad, ctx, request)
            })
            loader?.start()
        } else if (Appodeal.isLoaded(Appodeal.MREC)) {
            // Fullscreen callbacks are registered only once the MREC is ready, just before its
            // view is taken.
            Appodeal.setMrecCallbacks(AppodealMrecFullscreenCallbacks(this))
            mrecView = Appodeal.getMrecView(ctx)
            // Unlike the banner class, this result is reported with isNormalRequestType true.
            onLoadResult(showOnLoad, request, true)
        } else if (loader?.running == false) onLoadTimeout(request)
    }
}
