// Stand-in for the Outbrain SDK: only what this project calls.
package com.outbrain.OBSDK.Entities;

/** Where a paid recommendation's disclosure icon comes from and leads to. */
public class OBDisclosure {

    private final String iconUrl;
    private final String clickUrl;

    public OBDisclosure(String iconUrl, String clickUrl) {
        this.iconUrl = iconUrl;
        this.clickUrl = clickUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }
}
