/*
 * Relays splash display events to a MintegralOpenAd owner. A successful show calls onAdShown and
 * then the test log, dismissal clears the splash handler and then closes, a failed show is
 * reported through onLoadFailed, and clicks report metrics.
 */
package mintegral;

import android.content.Context;

import com.mbridge.msdk.out.MBSplashShowListener;
import com.mbridge.msdk.out.MBridgeIds;

import app.ads.config.AdEvent2;
import io.weldero.mobile.ads.base.AdRequest;

public final class SplashShowListener implements MBSplashShowListener {
   public final Context context;
   public final AdRequest request;
   public final MintegralOpenAd owner;

   public SplashShowListener(MintegralOpenAd owner, AdRequest request, Context context) {
      this.owner = owner;
      this.request = request;
      this.context = context;
   }

   public void onAdClicked(MBridgeIds p0) {
      this.owner.reportMetrics(AdEvent2.Requests, null);
   }

   /**
    * Countdown ticks and zoom-out playback events are ignored.
    */
   public void onAdTick(MBridgeIds p0, long p1) {
   }

   public void onDismiss(MBridgeIds p0, int p1) {
      this.owner.setSplashHandler(null);
      this.owner.onAdClosed(this.request);
   }

   public void onShowFailed(MBridgeIds p0, String p1) {
      // Unlike dismissal, a failed show leaves the splash handler set.
      this.owner.onLoadFailed(this.request);
   }

   public void onShowSuccessed(MBridgeIds p0) {
      this.owner.onAdShown(this.request);
      this.owner.showTestLog(this.context);
   }

   public void onZoomOutPlayFinish(MBridgeIds p0) {
   }

   public void onZoomOutPlayStart(MBridgeIds p0) {
   }
}
