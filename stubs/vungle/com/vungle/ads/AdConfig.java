// Stand-in for the Vungle (Liftoff) Ads SDK: only what this project calls.
package com.vungle.ads;

/** Play options; the stand-in has none. */
public class AdConfig {
    public AdConfig() {
    }
}
