/*
 * Passes banner SDK events for one AdRequest on to its MintegralBannerAd owner. Load success and
 * load failure are both reported to the owner, and then the static load-in-progress flag on
 * MintegralBannerAd.Companion is cleared. Clicks report metrics, and either close event releases
 * the owner.
 */
package mintegral;

import com.mbridge.msdk.out.BannerAdListener;
import com.mbridge.msdk.out.MBridgeIds;

import app.ads.config.AdEvent2;
import io.weldero.mobile.ads.base.AdRequest;

public final class BannerAdCallback implements BannerAdListener {
   public final MintegralBannerAd owner;
   public final AdRequest request;
   public final boolean showOnLoad;

   public BannerAdCallback(AdRequest request, MintegralBannerAd owner, boolean showOnLoad) {
      this.owner = owner;
      this.request = request;
      this.showOnLoad = showOnLoad;
   }

   public void onLoadFailed(MBridgeIds p0, String p1) {
      // The banner view is dropped before the timeout is reported.
      this.owner.setBannerView(null);
      this.owner.onLoadTimeout(this.request);
      // The flag is reset after the owner callback on both load paths, so that another load can
      // start.
      MintegralBannerAd.Companion.getLoadInProgress().set(false);
   }

   public void onLoadSuccessed(MBridgeIds p0) {
      // The third argument is false here, while the full-screen banner listener passes true.
      this.owner.onLoadResult(this.showOnLoad, this.request, false);
      MintegralBannerAd.Companion.getLoadInProgress().set(false);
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
      this.owner.release();
   }

   public void onCloseBanner(MBridgeIds p0) {
      this.owner.release();
   }
}
