// Stand-in for the Google Mobile Ads SDK: only what this project calls.
package com.google.android.gms.ads;

import com.google.ads.mediation.admob.AdMobAdapter;

public class ResponseInfo {

    private final String mediationAdapterClassName;

    public ResponseInfo(String mediationAdapterClassName) {
        this.mediationAdapterClassName = mediationAdapterClassName;
    }

    /** A response served by the stand-in itself, i.e. by the AdMob network's own adapter. */
    public static ResponseInfo fromAdMob() {
        return new ResponseInfo(AdMobAdapter.class.getName());
    }

    public String getMediationAdapterClassName() {
        return mediationAdapterClassName;
    }

    @Override
    public String toString() {
        return "ResponseInfo{mediationAdapterClassName=" + mediationAdapterClassName + "}";
    }
}
