// Stand-in for the Google Mobile Ads SDK: only what this project calls.
package com.google.android.gms.ads.initialization;

/** One adapter's start state; callers only check that entries exist. */
public interface AdapterStatus {
}
