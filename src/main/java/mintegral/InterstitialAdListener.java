/*
 * Translates Mintegral interstitial callbacks into calls on the owning MintegralInterstitial, each
 * tagged with this listener's request. Load success, load failure and show failure go to three
 * different owner paths: onLoadResult, onLoadTimeout and onLoadFailed. Close and show failure both
 * clear the owner's interstitial handler first.
 */
package mintegral;

import android.content.Context;

import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

import app.ads.config.AdEvent2;
import io.weldero.mobile.ads.base.AdRequest;

/**
 * Interstitial listener. It reports readiness on resource load, not on campaign load, and it drops
 * the handler on close or show failure.
 */
public final class InterstitialAdListener implements NewInterstitialListener {
   public final Context context;
   public final AdRequest request;
   /**
    * Passed unchanged to onLoadResult so the owner can decide whether to show as soon as the load
    * completes.
    */
   public final boolean showOnLoad;
   public final MintegralInterstitial owner;

   public InterstitialAdListener(Context context, AdRequest request, MintegralInterstitial owner, boolean showOnLoad) {
      this.owner = owner;
      this.showOnLoad = showOnLoad;
      this.request = request;
      this.context = context;
   }

   public void onAdClicked(MBridgeIds p0) {
      // A click is forwarded as a metric with no extra data.
      this.owner.reportMetrics(AdEvent2.Requests, null);
   }

   public void onAdClose(MBridgeIds p0, RewardInfo p1) {
      // The handler is cleared before onAdClosed runs, so code reacting to the close never sees
      // the finished interstitial.
      this.owner.setInterstitialHandler(null);
      this.owner.onAdClosed(this.request);
   }

   /**
    * Reward-close, end card, campaign-load and video-complete events are received but ignored.
    */
   public void onAdCloseWithNIReward(MBridgeIds p0, RewardInfo p1) {
   }

   public void onAdShow(MBridgeIds p0) {
      this.owner.onAdShown(this.request);
      this.owner.showTestLog(this.context);
   }

   public void onEndcardShow(MBridgeIds p0) {
   }

   public void onLoadCampaignSuccess(MBridgeIds p0) {
   }

   public void onResourceLoadSuccess(MBridgeIds p0) {
      // Only finished resource loading counts as loaded. onLoadCampaignSuccess does nothing.
      this.owner.onLoadResult(this.showOnLoad, this.request, true);
   }

   public void onResourceLoadFail(MBridgeIds p0, String p1) {
      // A failed resource load is reported through the timeout path with the request, and the
      // error text is dropped.
      this.owner.onLoadTimeout(this.request);
   }

   public void onShowFail(MBridgeIds p0, String p1) {
      // The handler is dropped before the failure goes through onLoadFailed, so it is not reused.
      this.owner.setInterstitialHandler(null);
      this.owner.onLoadFailed(this.request);
   }

   public void onVideoComplete(MBridgeIds p0) {
   }
}
