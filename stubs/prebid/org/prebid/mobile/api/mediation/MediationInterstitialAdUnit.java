// Stand-in for the Prebid Mobile SDK: only what this project calls.
package org.prebid.mobile.api.mediation;

import android.content.Context;

import org.prebid.mobile.api.data.AdUnitFormat;
import org.prebid.mobile.rendering.bidding.display.PrebidMediationDelegate;

import java.util.EnumSet;

public class MediationInterstitialAdUnit extends MediationBaseAdUnit {

    public MediationInterstitialAdUnit(Context context, String configId, EnumSet<AdUnitFormat> formats,
                                       PrebidMediationDelegate delegate) {
        super(context, configId, delegate);
    }
}
