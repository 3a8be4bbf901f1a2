// Stand-in for the Mintegral SDK: only what this project calls.
package com.mbridge.msdk.out;

/** Requested banner size in pixels; the type picks a preset in the real SDK and is kept only for that. */
public class BannerSize {
    private final int type;
    private final int width;
    private final int height;

    public BannerSize(int type, int width, int height) {
        this.type = type;
        this.width = width;
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return "BannerSize{type=" + type + ", " + width + "x" + height + "}";
    }
}
