// Stand-in for the Prebid Mobile SDK: only what this project calls.
package org.prebid.mobile.api.data;

public enum FetchDemandResult {
    SUCCESS,
    NO_BIDS
}
