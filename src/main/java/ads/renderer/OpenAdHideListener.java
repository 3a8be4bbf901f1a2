package ads.renderer;

import io.weldero.mobile.ads.base.AdRequest;

public final class OpenAdHideListener implements AdHideCallback {
    public final DirectAdOpen owner;
    public final AdRequest adRequest;

    public OpenAdHideListener(DirectAdOpen owner, AdRequest adRequest) {
        this.owner = owner;
        this.adRequest = adRequest;
    }

    @Override
    public final void execute() {
        // onAdClosed also notifies the show listener's onAdHide(null), as it does for every TimedAd.
        owner.onAdClosed(adRequest);
    }
}
