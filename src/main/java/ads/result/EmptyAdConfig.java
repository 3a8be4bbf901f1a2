/*
 * Supplies an AdInfo whose label is the given ad unit id and which has no campaigns.
 */
package ads.result;

import java.util.ArrayList;
import java.util.List;

import ads.request.AdInfo;

public final class EmptyAdConfig implements AdInfo {

    public final String adUnitId;

    public EmptyAdConfig(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    @Override
    public final String getLabel() {
        return adUnitId;
    }

    @Override
    public final List getCampaigns() {
        return new ArrayList<>();
    }
}
