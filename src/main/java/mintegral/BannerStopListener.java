/*
 * Mirrors the banner callback for a MintegralBannerFullScreenAd owner but never touches the
 * load-in-progress flag. Load success passes true as the third argument to onLoadResult, and
 * failure clears the banner view and then reports a timeout. When the banner closes, a local
 * "PUB_STAR_ACTION_STOP_AD" broadcast goes out before the owner is released.
 */
package mintegral;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mbridge.msdk.out.BannerAdListener;
import com.mbridge.msdk.out.MBridgeIds;

import app.ads.config.AdEvent2;
import io.weldero.mobile.ads.base.AdRequest;

public final class BannerStopListener implements BannerAdListener {
   /**
    * The stored context is used only to get the LocalBroadcastManager instance when the banner
    * closes.
    */
   public final Context context;
   public final AdRequest request;
   public final MintegralBannerFullScreenAd owner;
   public final boolean showOnLoad;

   public BannerStopListener(Context context, AdRequest request, MintegralBannerFullScreenAd owner, boolean showOnLoad) {
      this.owner = owner;
      this.request = request;
      this.showOnLoad = showOnLoad;
      this.context = context;
   }

   public void onLoadFailed(MBridgeIds p0, String p1) {
      this.owner.setBannerView(null);
      this.owner.onLoadTimeout(this.request);
   }

   public void onLoadSuccessed(MBridgeIds p0) {
      this.owner.onLoadResult(this.showOnLoad, this.request, true);
   }

   public void onLogImpression(MBridgeIds p0) {
   }

   public void onClick(MBridgeIds p0) {
      this.owner.reportMetrics(AdEvent2.Requests, null);
   }

   public void onLeaveApp(MBridgeIds p0) {
   }

   public void showFullScreen(MBridgeIds p0) {
   }

   public void closeFullScreen(MBridgeIds p0) {
      // Closing full screen releases the owner without sending the stop broadcast.
      this.owner.release();
   }

   public void onCloseBanner(MBridgeIds p0) {
      // LocalBroadcastManager delivers this intent only to receivers registered inside the same
      // app process. It is sent before release so that listeners hear about the stop first.
      LocalBroadcastManager.getInstance(this.context).sendBroadcast(new Intent("PUB_STAR_ACTION_STOP_AD"));
      this.owner.release();
   }
}
