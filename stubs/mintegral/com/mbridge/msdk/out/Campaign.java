// Stand-in for the Mintegral SDK: only what this project calls.
package com.mbridge.msdk.out;

/** One native ad; its assets are made from the unit id it was loaded for. */
public class Campaign {
    private final String unitId;

    Campaign(String unitId) {
        this.unitId = unitId;
    }

    public String getAppName() {
        return "Ad " + unitId;
    }

    public String getAppDesc() {
        return "Native ad for unit " + unitId;
    }

    public String getAdCall() {
        return "Open " + unitId;
    }

    /** A name for the icon, not a fetchable address: nothing here touches the network. */
    public String getIconUrl() {
        return "mbridge-icon:" + unitId;
    }

    /** Between 3.0 and 5.0, fixed for a unit id. */
    public double getRating() {
        return 3.0 + Math.floorMod(unitId.hashCode(), 21) / 10.0;
    }
}
