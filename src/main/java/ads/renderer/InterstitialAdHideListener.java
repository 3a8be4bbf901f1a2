package ads.renderer;

import io.weldero.mobile.ads.base.AdRequest;

public final class InterstitialAdHideListener implements AdHideCallback {
    public final DirectAdInterstitial owner;
    public final AdRequest adRequest;

    public InterstitialAdHideListener(DirectAdInterstitial owner, AdRequest adRequest) {
        this.owner = owner;
        this.adRequest = adRequest;
    }

    @Override
    public final void execute() {
        // onAdClosed also notifies the show listener's onAdHide(null), as it does for every FrequencyAd.
        owner.onAdClosed(adRequest);
    }
}
