// Stand-in for the Appodeal SDK: only what this project calls.
package com.appodeal.ads;

/** Assets made from the app key the ad was loaded with. */
final class SimpleNativeAd implements NativeAd {
    private final String unitId;

    SimpleNativeAd(String unitId) {
        this.unitId = unitId;
    }

    @Override
    public String getTitle() {
        return unitId;
    }

    @Override
    public String getDescription() {
        return "Native ad " + unitId;
    }

    @Override
    public String getCallToAction() {
        return "Open " + unitId;
    }
}
