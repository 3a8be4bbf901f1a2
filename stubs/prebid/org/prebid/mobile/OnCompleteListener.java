// Stand-in for the Prebid Mobile SDK: only what this project calls.
package org.prebid.mobile;

public interface OnCompleteListener {
    void onComplete(ResultCode resultCode);
}
