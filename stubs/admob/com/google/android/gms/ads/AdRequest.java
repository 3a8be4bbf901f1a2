// Stand-in for the Google Mobile Ads SDK: only what this project calls.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {

    /** Error code reported when a request gets no ad (here: a blank unit id). */
    public static final int ERROR_CODE_NO_FILL = 3;

    protected AdRequest() {
    }

    public static class Builder {

        public Builder() {
        }

        /** Accepted for the caller's sake; the stand-in serves every request itself and reads no extras. */
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            return this;
        }

        public AdRequest build() {
            // Unlike Google's, this request carries nothing: no extras, keywords or content URL.
            return new AdRequest();
        }
    }
}
