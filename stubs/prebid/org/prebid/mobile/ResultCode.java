// Stand-in for the Prebid Mobile SDK: only what this project calls.
package org.prebid.mobile;

public enum ResultCode {
    SUCCESS,
    NO_BIDS
}
