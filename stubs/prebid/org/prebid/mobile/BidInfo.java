// Stand-in for the Prebid Mobile SDK: only what this project calls.
package org.prebid.mobile;

/** The outcome of a fetch: its result code and, for a native bid, the id of the cached bid. */
public class BidInfo {

    private final ResultCode resultCode;
    private final String nativeCacheId;

    public BidInfo(ResultCode resultCode, String nativeCacheId) {
        this.resultCode = resultCode;
        this.nativeCacheId = nativeCacheId;
    }

    public ResultCode getResultCode() {
        return resultCode;
    }

    public String getNativeCacheId() {
        return nativeCacheId;
    }
}
