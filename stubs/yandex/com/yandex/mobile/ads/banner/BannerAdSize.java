// Stand-in for the Yandex Mobile Ads SDK: only what this project calls.
package com.yandex.mobile.ads.banner;

import android.content.Context;

/** A banner size in dp. */
public final class BannerAdSize {
    private final int width;
    private final int height;

    private BannerAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * The context is ignored here; the real class also offers sticky and inline sizes.
     */
    public static BannerAdSize fixedSize(Context context, int width, int height) {
        return new BannerAdSize(width, height);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
