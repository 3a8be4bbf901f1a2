/*
 * Exposes a label string and a list of campaign strings for an ad.
 */
package ads.request;

import java.util.List;

public interface AdInfo {
    String getLabel();
    List<String> getCampaigns();
}
