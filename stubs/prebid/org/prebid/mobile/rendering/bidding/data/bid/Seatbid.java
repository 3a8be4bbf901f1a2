// Stand-in for the Prebid Mobile SDK: only what this project calls.
package org.prebid.mobile.rendering.bidding.data.bid;

import java.util.Collections;
import java.util.List;

public class Seatbid {

    private final String seat;
    private final List<Bid> bids;

    public Seatbid(String seat, List<Bid> bids) {
        this.seat = seat;
        this.bids = Collections.unmodifiableList(bids);
    }

    public String getSeat() {
        return seat;
    }

    public List<Bid> getBids() {
        return bids;
    }
}
