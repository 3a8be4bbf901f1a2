// Stand-in for the Meta Audience Network SDK: only what this project calls.
package com.facebook.ads;

/** A load or show error with its code and message. */
public class AdError {
    public static final int NO_FILL_ERROR_CODE = 1001;
    /** Reported for a blank placement id: there is nothing to serve. */
    public static final AdError NO_FILL = new AdError(NO_FILL_ERROR_CODE, "No Fill");

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
