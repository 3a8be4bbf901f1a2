// Stand-in for the Appodeal SDK: only what this project calls.
package com.appodeal.ads.initializing;

/** Element type of the error list; initialisation never fails here, so none is made. */
public final class ApdInitializationError {
    private ApdInitializationError() {
    }
}
