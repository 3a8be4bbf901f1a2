/*
 * Hide callback for a DirectAdReward: it closes the owner for its stored request, then tells any
 * attached show listener about the hide.
 */
package ads.renderer;

import io.weldero.mobile.ads.base.AdRequest;
import io.weldero.mobile.ads.interfaces.AdShowedListener;

public final class RewardAdHideListener implements AdHideCallback {
    public final DirectAdReward owner;
    public final AdRequest adRequest;

    public RewardAdHideListener(DirectAdReward owner, AdRequest adRequest) {
        this.owner = owner;
        this.adRequest = adRequest;
    }

    @Override
    public final void execute() {
        owner.onAdClosed(adRequest);
        final AdShowedListener listener = owner.getAdShowedListener();
        // The owner may have no show listener; the hide notice is then skipped, and a null reward
        // is passed otherwise.
        if (listener != null) {
            listener.onAdHide(null);
        }
    }
}
