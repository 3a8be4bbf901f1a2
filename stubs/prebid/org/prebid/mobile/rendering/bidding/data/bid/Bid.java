// Stand-in for the Prebid Mobile SDK: only what this project calls.
package org.prebid.mobile.rendering.bidding.data.bid;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class Bid {

    private final String id;
    private final String impId;
    private final double price;
    private final String adm;
    private final String nurl;
    private final Prebid prebid;

    public Bid(String id, String impId, double price, String adm, String nurl, Prebid prebid) {
        this.id = id;
        this.impId = impId;
        this.price = price;
        this.adm = adm;
        this.nurl = nurl;
        this.prebid = prebid;
    }

    public String getId() {
        return id;
    }

    public String getImpId() {
        return impId;
    }

    public double getPrice() {
        return price;
    }

    public String getAdm() {
        return adm;
    }

    public String getNurl() {
        return nurl;
    }

    public Prebid getPrebid() {
        return prebid;
    }

    /**
     * Emits only id, impid, price, adm, nurl (left out when null) and ext.prebid.targeting; the
     * real Bid also reads fields such as crid, w and h from the server's JSON.
     */
    JSONObject toJson() throws JSONException {
        JSONObject targeting = new JSONObject();
        for (Map.Entry<String, String> entry : prebid.getTargeting().entrySet()) {
            targeting.put(entry.getKey(), entry.getValue());
        }
        return new JSONObject()
                .put("id", id)
                .put("impid", impId)
                .put("price", price)
                .put("adm", adm)
                .putOpt("nurl", nurl)
                .put("ext", new JSONObject().put("prebid", new JSONObject().put("targeting", targeting)));
    }
}
