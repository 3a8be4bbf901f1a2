/*
 * Exposes a placement id as the AdInfo label and a string list as its campaigns.
 */
package ads.internal;

import java.util.List;

import ads.request.AdInfo;

/**
 * Immutable AdInfo holding a label and its list of entries.
 */
public final class AdPlacement implements AdInfo {

    public final String placementId;
    public final List<String> entries;

    public AdPlacement(String placementId, List<String> entries) {
        this.placementId = placementId;
        // The list reference is stored as given, so later changes made by the caller show through
        // getCampaigns.
        this.entries = entries;
    }

    @Override
    public final String getLabel() {
        return placementId;
    }

    @Override
    public final List<String> getCampaigns() {
        return entries;
    }
}
