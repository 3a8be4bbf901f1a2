// Stand-in for the Prebid Mobile SDK: only what this project calls.
package org.prebid.mobile.api.mediation;

import android.content.Context;

import org.prebid.mobile.AdSize;
import org.prebid.mobile.rendering.bidding.display.PrebidMediationDelegate;

public class MediationBannerAdUnit extends MediationBaseAdUnit {

    private final AdSize adSize;

    public MediationBannerAdUnit(Context context, String configId, AdSize adSize, PrebidMediationDelegate delegate) {
        super(context, configId, delegate);
        this.adSize = adSize;
    }

    @Override
    String sizeForBid() {
        return adSize != null ? adSize.toString() : null;
    }

    /** The stand-in never refreshes on its own, so there is nothing to stop. */
    public void stopRefresh() {
    }
}
