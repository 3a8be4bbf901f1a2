// Stand-in for the Google IMA SDK: only what this project calls.
package com.google.ads.interactivemedia.v3.api;

/** Only named as the element type of Ad.getUniversalAdIds(); the stand-in's ads carry none. */
public final class UniversalAdId {
    private UniversalAdId() {
    }
}
