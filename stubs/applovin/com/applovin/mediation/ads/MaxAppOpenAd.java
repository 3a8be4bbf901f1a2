// Stand-in for the AppLovin MAX SDK: only what this project calls.
package com.applovin.mediation.ads;

import android.content.Context;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;

public class MaxAppOpenAd {

    private final FullScreenAd ad;

    public MaxAppOpenAd(String adUnitId, Context context) {
        this.ad = new FullScreenAd(adUnitId, false);
    }

    public void setListener(MaxAdListener listener) {
        ad.setListener(listener);
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        ad.setRevenueListener(listener);
    }

    public void loadAd() {
        ad.load();
    }

    /**
     * Nothing is drawn here, unlike MAX, which opens the ad full screen.
     */
    public void showAd() {
        ad.show();
    }

    public void destroy() {
        ad.destroy();
    }
}
