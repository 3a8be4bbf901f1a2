package ads.renderer;

import io.weldero.mobile.ads.base.AdRequest;
import io.weldero.mobile.ads.interfaces.AdShowedListener;

public final class InterstitialAdHideListener implements AdHideCallback {
public final DirectAdInterstitial owner;
public final AdRequest adRequest;

        public InterstitialAdHideListener(DirectAdInterstitial owner, AdRequest adRequest) {
        this.owner = owner;
        this.adRequest = adRequest;
        }



@Override
public final void execute() {
        // Closes the request on the owner first, then notifies the show listener, which may be
        // absent.
        owner.onAdClosed(adRequest);
        final AdShowedListener listener = owner.getAdShowedListener();
        if (listener != null) {
        // Null reward: this hide path never passes a RewardModel.
        listener.onAdHide(null);
        }
        }
}
