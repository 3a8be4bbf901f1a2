// Stand-in for the Prebid Mobile SDK: only what this project calls.
package org.prebid.mobile;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** Keeps bid JSON in memory under a generated id, so a native ad can be built from it later. */
public final class CacheManager {

    private static final Map<String, String> CACHE = new ConcurrentHashMap<>();

    private CacheManager() {
    }

    /** Returns the new cache id, or null when there is nothing to keep. */
    public static String save(String json) {
        if (Util.isBlank(json)) {
            return null;
        }
        String cacheId = "cache-" + UUID.randomUUID();
        CACHE.put(cacheId, json);
        return cacheId;
    }

    public static String get(String cacheId) {
        return cacheId == null ? null : CACHE.get(cacheId);
    }
}
