// Stand-in for the Prebid Mobile SDK: only what this project calls.
package org.prebid.mobile.rendering.bidding.data.bid;

import java.util.Collections;
import java.util.Map;

public class Prebid {

    private final Map<String, String> targeting;

    public Prebid(Map<String, String> targeting) {
        this.targeting = Collections.unmodifiableMap(targeting);
    }

    public Map<String, String> getTargeting() {
        return targeting;
    }
}
