package ads.pangle

import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdLoadListener
import io.weldero.mobile.ads.base.AdRequest

internal class PangleNativeLoadListener(
  private val ad: PangleNative,
  private val request: AdRequest,
  val showAfterLoad: Boolean
) :
  PAGNativeAdLoadListener {
  /**
   * Every load error, whatever its code or message, is treated as a load timeout.
   */
  override fun onError(code: Int, message: String) {
    ad.onLoadTimeout(request)
  }

  /**
   * Stores the ad before onLoadResult, so a show triggered by showAfterLoad finds nativeAd set.
   */
  override fun onAdLoaded(pagNativeAd: PAGNativeAd) {
    ad.nativeAd = pagNativeAd
    ad.onLoadResult(showAfterLoad, request, false)
  }
}
