// Stand-in for the Outbrain SDK: only what this project calls.
package com.outbrain.OBSDK.Entities;

import java.util.Collections;
import java.util.List;

public class OBRecommendationsResponse {

    private final List<OBRecommendation> recommendations;

    public OBRecommendationsResponse(List<OBRecommendation> recommendations) {
        this.recommendations = Collections.unmodifiableList(recommendations);
    }

    public List<OBRecommendation> getAll() {
        return recommendations;
    }

    public OBRecommendation get(int index) {
        return recommendations.get(index);
    }
}
