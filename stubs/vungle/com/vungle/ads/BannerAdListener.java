// Stand-in for the Vungle (Liftoff) Ads SDK: only what this project calls.
package com.vungle.ads;

/** Banner events; the same as every ad's. */
public interface BannerAdListener extends BaseAdListener {
}
