/*
 * Parses the JSON into an ad config through AdHelper, then clones the request with a
 * PrebidLoaderListener attached. If the config has no cached ad, the clone starts a load; if it
 * has one, the clone is only stored as the config's current request. Any exception while building
 * the config goes to the request's loader listener, or to its show listener when there is none.
 */
package ads.result

import ads.mraid.AdHelper
import ads.mraid.AdLogger
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.model.ErrorCode
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

internal class PrebidConfigLoader(
    private val scope: CoroutineScope,
    private val json: String,
    private val request: AdRequest,
) {
    fun load() {
        val config = try {
            JSONObject(json).let {
                val adUnitId = it.optString("adUnitId", "")
                AdHelper.buildAdConfig(it, EmptyAdConfig(adUnitId), false).apply {
                    lastLoadTime = 1L
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        if (config != null) {
            val requestRef = Ref.ObjectRef<AdRequest?>()
            AdLogger.logDebug("prebid config : ${config.adConfig}")
            val newRequest = request.clone(PrebidLoaderListener(request, config, requestRef))
            // Set only after clone returns, because the listener is built first; until then its
            // onLoaded falls back to the original request.
            requestRef.element = newRequest
            if (!config.isCacheLoaded) {
                config.loadOrShowAd(newRequest, false)
            } else {
                config.currentRequest = newRequest
            }
        } else {
            if (request.adLoaderListener != null) {
                request.adLoaderListener?.onError(ErrorCode.LOADED_ERROR)
            } else {
                request.adShowedListener?.onError(ErrorCode.SHOW_ERROR)
            }
        }
    }
}
