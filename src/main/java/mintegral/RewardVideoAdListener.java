/*
 * Turns reward video SDK events into calls on a MintegralRewardAd owner for one request. A
 * successful video load reports the result with true as the third argument. A failed load is
 * reported as a timeout, and a failed show as a load failure. Close, show failure and video load
 * failure each clear the owner's reward handler before notifying it, so the handler is not left
 * set after those outcomes.
 */
package mintegral;

import android.content.Context;

import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;

import app.ads.config.AdEvent2;
import io.weldero.mobile.ads.base.AdRequest;
import io.weldero.mobile.ads.interfaces.AdShowedListener;

public final class RewardVideoAdListener implements RewardVideoListener {
   public final Context context;
   public final AdRequest request;
   public final boolean showOnLoad;
   public final MintegralRewardAd owner;

   public RewardVideoAdListener(Context context, AdRequest request, MintegralRewardAd owner, boolean showOnLoad) {
      this.owner = owner;
      this.showOnLoad = showOnLoad;
      this.request = request;
      this.context = context;
   }

   /**
    * Clearing the handler first means the owner has no handler set when onAdClosed runs.
    */
   public void onAdClose(MBridgeIds p0, RewardInfo p1) {
      this.owner.setRewardHandler(null);
      this.owner.onAdClosed(this.request);
   }

   public void onAdShow(MBridgeIds p0) {
      this.owner.onAdShown(this.request);
      this.owner.showTestLog(this.context);
   }

   public void onEndcardShow(MBridgeIds p0) {
   }

   /**
    * This generic load success is ignored, and a result is reported only once the video itself has
    * loaded, in onVideoLoadSuccess.
    */
   public void onLoadSuccess(MBridgeIds p0) {
   }

   public void onShowFail(MBridgeIds p0, String p1) {
      this.owner.setRewardHandler(null);
      this.owner.onLoadFailed(this.request);
   }

   public void onVideoAdClicked(MBridgeIds p0) {
      this.owner.reportMetrics(AdEvent2.Requests, null);
   }

   public void onVideoComplete(MBridgeIds p0) {
      // On video completion, the owner's AdShowedListener, if one is set, gets onAdHide with a
      // null argument. This is separate from onAdClosed, which runs when the ad is closed.
      AdShowedListener listener = this.owner.getAdShowedListener();
      if(listener != null) {
         listener.onAdHide(null);
      }

   }

   public void onVideoLoadFail(MBridgeIds p0, String p1) {
      this.owner.setRewardHandler(null);
      this.owner.onLoadTimeout(this.request);
   }

   public void onVideoLoadSuccess(MBridgeIds p0) {
      this.owner.onLoadResult(this.showOnLoad, this.request, true);
   }
}
