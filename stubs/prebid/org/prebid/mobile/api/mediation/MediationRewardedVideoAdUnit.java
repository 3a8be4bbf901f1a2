// Stand-in for the Prebid Mobile SDK: only what this project calls.
package org.prebid.mobile.api.mediation;

import android.content.Context;

import org.prebid.mobile.rendering.bidding.display.PrebidMediationDelegate;

public class MediationRewardedVideoAdUnit extends MediationBaseAdUnit {

    public MediationRewardedVideoAdUnit(Context context, String configId, PrebidMediationDelegate delegate) {
        super(context, configId, delegate);
    }
}
