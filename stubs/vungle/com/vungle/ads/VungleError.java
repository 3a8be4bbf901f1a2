// Stand-in for the Vungle (Liftoff) Ads SDK: only what this project calls.
package com.vungle.ads;

/** Why a load, play or start failed. */
public class VungleError extends Exception {
    /** No ad for this placement (the stand-in's answer to a blank placement id). */
    public static final int NO_FILL = 1;
    /** The ad was played already, or never loaded. */
    public static final int AD_NOT_PLAYABLE = 2;

    private final int code;

    public VungleError(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
