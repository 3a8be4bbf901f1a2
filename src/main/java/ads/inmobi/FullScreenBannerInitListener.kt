/*
 * Second stage of a full-screen InMobi banner load, run after network init. onDone builds the
 * banner for adId, sizes it, wires the listener, starts the parent's load timer, loads and reports
 * PA_Loaded. onError skips all of that and ends the request as a timeout.
 */
package ads.inmobi

import android.content.Context
import app.ads.config.AdEvent2
import com.applovin.sdk.AppLovinSdkUtils
import com.inmobi.ads.InMobiBanner
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.interfaces.InitAdListener
import io.weldero.mobile.ads.model.ErrorCode

/**
 * Runs after the InMobi network init. It builds the banner, sizes it and starts the load.
 */
internal class FullScreenBannerInitListener(private val parent: InMobiFullScreenBannerAd,
                        private val context: Context,
                        private val adId: Long,
                        private val request: AdRequest,
                        private val showOnLoad: Boolean): InitAdListener {
    override fun onDone() {
        // Each successful init replaces any banner the parent already holds.
        parent.banner = InMobiBanner(context, adId)
        // Full screen width in dp, fixed height of 250 dp
        val w = AppLovinSdkUtils.pxToDp(context, context.resources.displayMetrics.widthPixels)
        // Example: a 1080 px wide screen at density 2.625 gives about 411 dp by 250 dp.
        val h = 250
        parent.banner?.setBannerSize(w, h)
        parent.banner?.setListener(InMobiBannerListener(parent, request, showOnLoad))
        // The timer starts before load(), so a load that never calls back still ends through the
        // timeout.
        parent.startLoadTimer(parent.timeoutMillis, request)
        parent.banner?.load()
        // PA_Loaded is reported after load() is called, not when the banner finishes loading.
        parent.reportMetrics(AdEvent2.PA_Loaded, null)
    }

    override fun onError(code: ErrorCode) {
        // An init failure ends as a load timeout, and no banner is created.
        parent.onLoadTimeout(request)
    }

}
