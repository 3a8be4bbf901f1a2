// Stand-in for the Appodeal SDK: only what this project calls.
package com.appodeal.ads.initializing;

import java.util.List;

public interface ApdInitializationCallback {
    /** errors is null when initialisation succeeded. */
    void onInitializationFinished(List<ApdInitializationError> errors);
}
