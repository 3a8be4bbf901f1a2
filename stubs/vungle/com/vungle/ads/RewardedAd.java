// Stand-in for the Vungle (Liftoff) Ads SDK: only what this project calls.
package com.vungle.ads;

import android.content.Context;

public class RewardedAd extends BaseAd {
    /** The stand-in has no play options, so the config is not kept. */
    public RewardedAd(Context context, String placementId, AdConfig adConfig) {
        super(context, placementId);
    }

    public void play() {
        playFullScreen(true);
    }
}
