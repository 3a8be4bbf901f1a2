/*
 * Reports the outcome of a splash load to a MintegralOpenAd owner. Success passes showOnLoad and
 * true, and failure clears the splash handler and then reports a timeout.
 */
package mintegral;

import com.mbridge.msdk.out.MBSplashLoadListener;
import com.mbridge.msdk.out.MBridgeIds;

import io.weldero.mobile.ads.base.AdRequest;

public final class SplashLoadListener implements MBSplashLoadListener {
   public final AdRequest request;
   public final boolean showOnLoad;
   public final MintegralOpenAd owner;

   public SplashLoadListener(MintegralOpenAd owner, boolean showOnLoad, AdRequest request) {
      this.owner = owner;
      this.showOnLoad = showOnLoad;
      this.request = request;
   }

   /**
    * The zoom-out support flag is ignored.
    */
   public void isSupportZoomOut(MBridgeIds p0, boolean p1) {
   }

   public void onLoadFailed(MBridgeIds p0, String p1, int p2) {
      // The handler is cleared before the timeout so the owner does not keep a failed splash.
      this.owner.setSplashHandler(null);
      this.owner.onLoadTimeout(this.request);
   }

   public void onLoadSuccessed(MBridgeIds p0, int p1) {
      this.owner.onLoadResult(this.showOnLoad, this.request, true);
   }
}
