/*
 * Forwards the full-screen banner's AdCallbacks events to the owning MintegralBannerFullScreenAd,
 * tagging each with the request this listener was built for.
 */
package mintegral;

import android.content.Context;
import android.view.View;

import ads.mraid.AdCallbacks;
import io.weldero.mobile.ads.base.AdRequest;

/**
 * Show and close callbacks for the full-screen banner. A destroy and a close are reported as
 * separate events.
 */
public final class BannerFullScreenLifecycleListener implements AdCallbacks {
   public final AdRequest request;
   public final MintegralBannerFullScreenAd owner;
   public final Context context;

   public BannerFullScreenLifecycleListener(MintegralBannerFullScreenAd owner, AdRequest request, Context context) {
      this.owner = owner;
      this.request = request;
      this.context = context;
   }

   @Override
   public void onAdShowed() {
      // If getBannerView returns null, the show is still reported and the test log still runs.
      View bannerView = this.owner.getBannerView();
      if(bannerView != null) {
         // The banner is made visible before onAdShown is reported.
         bannerView.setVisibility(View.VISIBLE);
      }

      this.owner.onAdShown(this.request);
      this.owner.showTestLog(this.context);
   }

   @Override
   public void onDestroy() {
      // Destroy is reported as onAdDismissed, while hide is reported as onAdClosed.
      this.owner.onAdDismissed(this.request);
   }

   @Override
   public void onAdHidden() {
      this.owner.onAdClosed(this.request);
   }
}
