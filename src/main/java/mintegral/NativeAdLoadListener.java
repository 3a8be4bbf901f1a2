/*
 * Turns Mintegral native load and click callbacks into calls on the owning MintegralNative, tagged
 * with this listener's request. A load result is stored on the owner as a single campaign before
 * success or failure is chosen.
 */
package mintegral;

import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.NativeListener;

import ads.admob.LogHelper;
import ads.mraid.AdLogger;
import app.ads.config.AdEvent2;
import io.weldero.mobile.ads.base.AdRequest;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Native ad listener for MintegralNative. Successful loads are reported with false.
 */
public final class NativeAdLoadListener implements NativeListener.NativeAdListener {
   public final MintegralNative owner;
   public final AdRequest request;
   /**
    * Forwarded to onLoadResult so the owner can show right after a successful load.
    */
   public final boolean showOnLoad;

   public NativeAdLoadListener(MintegralNative owner, AdRequest request, boolean showOnLoad) {
      this.owner = owner;
      this.request = request;
      this.showOnLoad = showOnLoad;
   }

   public void onAdClick(Campaign p0) {
      // A click is forwarded as a metric with no extra data.
      this.owner.reportMetrics(AdEvent2.Requests, null);
   }

   public void onAdFramesLoaded(List p0) {
   }

   public void onAdLoadError(String message) {
      // The error text is only logged; the owner receives just the request.
      LogHelper.log("onAdLoadError :", message);
      // Load errors go to onLoadTimeout, the same path as an empty result.
      this.owner.onLoadTimeout(this.request);
   }

   /**
    * Only the first campaign is kept. A null or empty list is treated as a failed load.
    */
   public void onAdLoaded(List campaigns, int templateType) {
      AdLogger.INSTANCE.logDebug("onAdLoaded");
      Campaign campaign;
      if(campaigns != null) {
         // firstOrNull returns null for an empty list, so empty and null lists both reach the
         // timeout branch below.
         campaign = (Campaign)CollectionsKt.firstOrNull(campaigns);
      } else {
         campaign = null;
      }

      // The campaign is assigned before the null check, so an empty result also clears any earlier
      // campaign.
      this.owner.setCampaign(campaign);
      if(this.owner.getCampaign() == null) {
         this.owner.onLoadTimeout(this.request);
      } else {
         // For example, a list of three campaigns keeps only the first and reports success;
         // templateType is not used.
         this.owner.onLoadResult(this.showOnLoad, this.request, false);
      }
   }

   public void onLoggingImpression(int p0) {
   }
}
