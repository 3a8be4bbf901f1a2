/*
 * Continues a PangleNative load after SDK init. onDone starts PAGNativeAd.loadAd with a new
 * PAGNativeRequest and a PangleNativeLoadListener, then reports PA_Loaded; an init error goes to
 * onLoadTimeout.
 */
package ads.pangle

import app.ads.config.AdEvent2
import ads.mraid.AdLogger
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeRequest
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.interfaces.InitAdListener
import io.weldero.mobile.ads.model.ErrorCode

internal class PangleNativeInitListener(
  private val ad: PangleNative,
  private val request: AdRequest,
  val showAfterLoad: Boolean
) :
  InitAdListener {
  override fun onDone() {
    val nativeRequest = PAGNativeRequest()
    // When AdLogger.logEnabled, a fixed code replaces ad.adCode.
    val adCode = if (AdLogger.logEnabled) "980088216" else ad.adCode
    PAGNativeAd.loadAd(adCode, nativeRequest, PangleNativeLoadListener(ad, request, showAfterLoad))
    // PA_Loaded is counted as soon as loadAd is called, before the load result is known.
    ad.reportMetrics(AdEvent2.PA_Loaded, null)
  }

  /**
   * The ErrorCode is ignored; every init failure is handled as a load timeout.
   */
  override fun onError(code: ErrorCode) {
    this.ad.onLoadTimeout(request)
  }
}
