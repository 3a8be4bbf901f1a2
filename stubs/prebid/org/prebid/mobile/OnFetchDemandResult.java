// Stand-in for the Prebid Mobile SDK: only what this project calls.
package org.prebid.mobile;

public interface OnFetchDemandResult {
    void onComplete(BidInfo bidInfo);
}
