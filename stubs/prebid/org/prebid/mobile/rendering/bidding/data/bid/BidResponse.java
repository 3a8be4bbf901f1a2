// Stand-in for the Prebid Mobile SDK: only what this project calls.
package org.prebid.mobile.rendering.bidding.data.bid;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * The reply to one bid request. The stand-in answers a request with a single bid from a single
 * seat: price 0 (nothing was bought), no win URL, and the given markup.
 */
public class BidResponse {

    /** The seat, and hb_bidder, of every stand-in bid. */
    public static final String SEAT = "standin";

    private final String id;
    private final List<Seatbid> seatbids;
    private final Bid winningBid;

    /**
     * @param configId the config id the request was made for
     * @param size     "WxH" of a banner request, or null
     * @param adm      the bid's markup ("" when the format needs none)
     */
    public BidResponse(String configId, String size, String adm) {
        // Both ids are fresh random UUIDs; the real BidResponse takes them from the JSON the
        // server sent.
        this.id = UUID.randomUUID().toString();
        HashMap<String, String> targeting = new HashMap<>();
        targeting.put("hb_bidder", SEAT);
        targeting.put("hb_pb", "0.00");
        if (size != null) {
            targeting.put("hb_size", size);
        }
        this.winningBid = new Bid(UUID.randomUUID().toString(), configId, 0.0, adm, null, new Prebid(targeting));
        this.seatbids = Collections.singletonList(new Seatbid(SEAT, Collections.singletonList(winningBid)));
    }

    public String getId() {
        return id;
    }

    public Bid getWinningBid() {
        return winningBid;
    }

    public List<Seatbid> getSeatbids() {
        return seatbids;
    }

    public HashMap<String, String> getTargeting() {
        return new HashMap<>(winningBid.getPrebid().getTargeting());
    }

    public String getWinningBidJson() {
        try {
            return winningBid.toJson().toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getResponseJson() {
        try {
            JSONArray seats = new JSONArray();
            for (Seatbid seatbid : seatbids) {
                JSONArray bids = new JSONArray();
                for (Bid bid : seatbid.getBids()) {
                    bids.put(bid.toJson());
                }
                seats.put(new JSONObject().put("seat", seatbid.getSeat()).put("bid", bids));
            }
            return new JSONObject().put("id", id).put("seatbid", seats).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
