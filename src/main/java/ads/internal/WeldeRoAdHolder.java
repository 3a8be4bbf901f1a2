/*
 * Wraps a single WeldeRoAd in a final public field, fixed at construction.
 */
package ads.internal;

import io.weldero.mobile.ads.pub.WeldeRoAd;

/**
 * Holds a WeldeRoAd instance.
 */
public final class WeldeRoAdHolder {

    public final WeldeRoAd ad;

    public WeldeRoAdHolder(WeldeRoAd ad) {
        this.ad = ad;
    }

}
