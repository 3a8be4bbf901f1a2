// Stand-in for the Google Mobile Ads SDK: only what this project calls.
package com.google.android.gms.ads.initialization;

import java.util.Map;

public interface InitializationStatus {
    /** Adapter class name to its start state. */
    Map<String, AdapterStatus> getAdapterStatusMap();
}
