// Stand-in for the Google Mobile Ads SDK: only what this project calls.
package com.google.ads.mediation.admob;

/** The AdMob network's own adapter; the project only names its class for request extras. */
public final class AdMobAdapter {
}
