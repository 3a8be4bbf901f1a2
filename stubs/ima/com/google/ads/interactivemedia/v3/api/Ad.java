// Stand-in for the Google IMA SDK: only what this project calls.
package com.google.ads.interactivemedia.v3.api;

public interface Ad {
    UniversalAdId[] getUniversalAdIds();
}
