// Stand-in for the InMobi SDK: only what this project calls.
package com.inmobi.ads;

/** Why a request failed. */
public class InMobiAdRequestStatus {
    public enum StatusCode {
        /** Reported for a placement id that is not positive: there is nothing to serve. */
        NO_FILL
    }

    private final StatusCode statusCode;

    public InMobiAdRequestStatus(StatusCode statusCode) {
        this.statusCode = statusCode;
    }

    public StatusCode getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        // Only the code's name here, unlike InMobi's descriptive message.
        return statusCode.name();
    }
}
