/*
 * Feeds native ad load results into a MintegralNativeFullScreen owner for one request.
 */
package mintegral;

import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.NativeListener;

import app.ads.config.AdEvent2;
import io.weldero.mobile.ads.base.AdRequest;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Same load handling as NativeAdLoadListener, but for the full-screen native owner and without
 * logging.
 */
public final class NativeAdSimpleListener implements NativeListener.NativeAdListener {
   public final MintegralNativeFullScreen owner;
   public final AdRequest request;
   public final boolean showOnLoad;

   public NativeAdSimpleListener(MintegralNativeFullScreen owner, AdRequest request, boolean showOnLoad) {
      this.owner = owner;
      this.request = request;
      this.showOnLoad = showOnLoad;
   }

   public void onAdClick(Campaign p0) {
      this.owner.reportMetrics(AdEvent2.Requests, null);
   }

   /**
    * Frame loads and impressions are ignored, and only load results and clicks reach the owner.
    */
   public void onAdFramesLoaded(List p0) {
   }

   public void onAdLoadError(String p0) {
      this.owner.onLoadTimeout(this.request);
   }

   /**
    * templateType is unused. Only the first campaign is kept: for [a, b] the owner stores a and b
    * is dropped.
    */
   public void onAdLoaded(List campaigns, int templateType) {
      Campaign campaign;
      if(campaigns != null) {
         // firstOrNull returns null for an empty list, so an empty list and a null list both lead
         // to the timeout branch.
         campaign = (Campaign)CollectionsKt.firstOrNull(campaigns);
      } else {
         campaign = null;
      }

      this.owner.setCampaign(campaign);
      // This reads back the value the owner now holds instead of the local variable, so the
      // owner's own stored state decides the branch.
      if(this.owner.getCampaign() == null) {
         this.owner.onLoadTimeout(this.request);
      } else {
         this.owner.onLoadResult(this.showOnLoad, this.request, false);
      }

   }

   public void onLoggingImpression(int p0) {
   }
}
