// Stand-in for the Prebid Mobile SDK: only what this project calls.
package org.prebid.mobile;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class Util {

    /** Bundle key under which a native bid's cache id is handed on. */
    public static final String NATIVE_CACHE_ID_KEY = "prebid_native_cache_id";

    private static final String TARGETING_PREFIX = "hb_";

    private Util() {
    }

    /**
     * Puts the targeting keywords into the ad object, replacing those of an earlier bid; null
     * targeting only clears them. Only a Bundle can take them: the other ad objects this project
     * passes (ad requests, loaders) belong to stand-ins that read no keywords.
     */
    public static void apply(HashMap<String, String> targeting, Object adObj) {
        if (!(adObj instanceof Bundle)) {
            return;
        }
        Bundle bundle = (Bundle) adObj;
        for (String key : new ArrayList<>(bundle.keySet())) {
            if (key.startsWith(TARGETING_PREFIX)) {
                bundle.remove(key);
            }
        }
        if (targeting != null) {
            for (Map.Entry<String, String> entry : targeting.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
        }
    }

    /** Hands a native bid's cache id on through a Bundle ad object; null removes it. */
    public static void saveCacheId(String cacheId, Object adObj) {
        if (!(adObj instanceof Bundle)) {
            return;
        }
        Bundle bundle = (Bundle) adObj;
        if (cacheId == null) {
            bundle.remove(NATIVE_CACHE_ID_KEY);
        } else {
            bundle.putString(NATIVE_CACHE_ID_KEY, cacheId);
        }
    }

    public static String cacheIdOf(Object adObj) {
        return adObj instanceof Bundle ? ((Bundle) adObj).getString(NATIVE_CACHE_ID_KEY) : null;
    }

    public static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }
}
