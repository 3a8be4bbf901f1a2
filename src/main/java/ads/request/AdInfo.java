package ads.request;

import java.util.List;

public interface AdInfo {
    String getLabel();
    /**
     * Returns a raw List, so this interface does not fix the element type.
     */
    List getCampaigns();
}
