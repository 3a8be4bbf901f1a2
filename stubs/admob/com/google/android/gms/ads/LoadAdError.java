// Stand-in for the Google Mobile Ads SDK: only what this project calls.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    private static final String DOMAIN = "com.google.android.gms.ads";

    private final ResponseInfo responseInfo;

    public LoadAdError(int code, String message, String domain, ResponseInfo responseInfo) {
        super(code, message, domain);
        this.responseInfo = responseInfo;
    }

    /** The error the stand-in reports for a blank unit id: no fill, and no response. */
    public static LoadAdError noFill() {
        return new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.", DOMAIN, null);
    }

    /** Null when no ad source answered. */
    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }
}
