/*
 * Static accessors, kept from code shrinking by @Keep, that give callers the shared WeldeRoAd
 * instance and the controller it carries.
 */
package io.weldero.mobile.ads.pub;

import androidx.annotation.Keep;

import io.weldero.mobile.ads.interfaces.WeldeRoAdController;

@Keep
public final class WeldeRoAdManager {
    @Keep
    public static WeldeRoAd getInstance() {
        return WeldeRoAd.INSTANCE;
    }

    /**
     * Returns the singleton's stateListener field directly, typed as WeldeRoAdController.
     */
    @Keep
    public static WeldeRoAdController getAdController() {
        return WeldeRoAd.INSTANCE.stateListener;
    }
}
