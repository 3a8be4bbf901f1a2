/*
 * Turns the init config into partner SDK starts. It maps each AdNetwork to its key field, starts
 * every network with a non-empty key on the main scope, then marks the WeldeRoAd config ready and
 * asks checkInit to report.
 */
package ads.internal

import android.content.Context
import ads.mraid.AdSdkInitializer
import app.model.AdNetwork
import app.model.InitObject
import io.weldero.mobile.ads.interfaces.InitAdListener
import io.weldero.mobile.ads.pub.WeldeRoAd
import kotlinx.coroutines.launch

/**
 * Receives the app's init config from ConfigLoader: starts each partner SDK the config gives a key
 * for, then marks the config ready so that checkInit can report the SDK as initialised.
 */
class AdNetworkInitializer(
    val weldeRoAd: WeldeRoAd,
    val initListener: InitAdListener?,
    private val context: Context
) {
    fun initNetworks(config: InitObject) {
        val keys = mapOf(
            AdNetwork.FAN_NATIVE to config.uaid,
            AdNetwork.ADMOB_NATIVE to config.paid,
            AdNetwork.APPODEAL to config.appodealid,
            AdNetwork.UNITY to config.oaid,
            AdNetwork.VUNGLE to config.vungleid,
            AdNetwork.MINTEGRAL to config.mintegralid,
            AdNetwork.MAX_LEGACY to config.max,
            AdNetwork.INMOBI to config.inmobi,
            AdNetwork.YANDEX to config.yandex
        )
        // SDK callbacks may arrive on any thread; the networks start on the main thread.
        weldeRoAd.mainScope.launch {
            // Example: if config.inmobi is empty, INMOBI is filtered out and never started, while
            // every non-empty key gets one initNetwork call.
            keys.filterValues { it.isNotEmpty() }.forEach { (network, key) ->
                AdSdkInitializer.initNetwork(context, network, key, null)
            }
        }
        // launch returns at once, so this runs without waiting for the networks to start.
        weldeRoAd.configReady = true
        WeldeRoAd.checkInit(weldeRoAd, initListener)
    }
}
