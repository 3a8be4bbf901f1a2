// Stand-in for the Google IMA SDK: only what this project calls.
package com.google.ads.interactivemedia.v3.api;

final class SimpleAdErrorEvent implements AdErrorEvent {
    private final AdError error;

    SimpleAdErrorEvent(AdError error) {
        this.error = error;
    }

    @Override
    public AdError getError() {
        return error;
    }
}
