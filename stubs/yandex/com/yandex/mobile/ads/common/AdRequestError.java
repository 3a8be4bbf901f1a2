// Stand-in for the Yandex Mobile Ads SDK: only what this project calls.
package com.yandex.mobile.ads.common;

/** Why a load failed; the stand-in only ever reports no fill. */
public class AdRequestError {
    /** No ad for this unit (the stand-in's answer to a blank unit id). */
    public static final int NO_FILL = 1;

    private final int code;
    private final String description;

    public AdRequestError(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "AdRequestError(" + code + ", " + description + ")";
    }
}
