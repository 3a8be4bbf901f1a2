// Stand-in for the Google Mobile Ads SDK: only what this project calls.
package com.google.android.gms.ads;

public class AdValue {

    private final String currencyCode;
    private final long valueMicros;

    public AdValue(String currencyCode, long valueMicros) {
        this.currencyCode = currencyCode;
        this.valueMicros = valueMicros;
    }

    /** What a stand-in impression earns: nothing, since no ad was bought. */
    public static AdValue zero() {
        return new AdValue("USD", 0L);
    }

    public long getValueMicros() {
        return valueMicros;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    @Override
    public String toString() {
        return "AdValue{valueMicros=" + valueMicros + ", currencyCode=" + currencyCode + "}";
    }
}
