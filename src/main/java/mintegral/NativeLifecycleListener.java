/*
 * Maps the AdCallbacks lifecycle of a full-screen native ad onto the owner's shown, dismissed and
 * closed handlers for its request.
 */
package mintegral;

import android.content.Context;

import ads.mraid.AdCallbacks;
import io.weldero.mobile.ads.base.AdRequest;

public final class NativeLifecycleListener implements AdCallbacks {
   public final AdRequest request;
   public final MintegralNativeFullScreen owner;
   public final Context context;

   public NativeLifecycleListener(MintegralNativeFullScreen owner, AdRequest request, Context context) {
      this.owner = owner;
      this.request = request;
      this.context = context;
   }

   @Override
   public void onAdShowed() {
      this.owner.onAdShown(this.request);
      // The test log runs after the shown notification and uses the context given at construction.
      this.owner.showTestLog(this.context);
   }

   @Override
   public void onDestroy() {
      // onDestroy counts as a dismissal, while onAdHidden below counts as a close.
      this.owner.onAdDismissed(this.request);
   }

   @Override
   public void onAdHidden() {
      this.owner.onAdClosed(this.request);
   }
}
