// Stand-in for the Prebid Mobile SDK: only what this project calls.
package org.prebid.mobile.api.exceptions;

public class AdException extends Exception {

    public AdException(String message) {
        super(message);
    }
}
