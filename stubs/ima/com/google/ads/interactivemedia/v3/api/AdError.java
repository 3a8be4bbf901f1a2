// Stand-in for the Google IMA SDK: only what this project calls.
package com.google.ads.interactivemedia.v3.api;

/** An exception whose message the code logs. */
public final class AdError extends Exception {
    AdError(String message) {
        super(message);
    }
}
