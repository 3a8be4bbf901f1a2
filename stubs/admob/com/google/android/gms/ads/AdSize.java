// Stand-in for the Google Mobile Ads SDK: only what this project calls.
package com.google.android.gms.ads;

import android.content.Context;

/** A banner size in dp. */
public final class AdSize {

    public static final AdSize LARGE_BANNER = new AdSize(320, 100);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    final int widthDp;
    final int heightDp;

    private AdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    /** Full given width; a taller strip once the width is tablet-sized. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int widthDp) {
        // The context is ignored and the height is fixed at 50 or 90 dp; the SDK works out the
        // adaptive height from the device's screen.
        return new AdSize(widthDp, widthDp >= 728 ? 90 : 50);
    }

    @Override
    public String toString() {
        return widthDp + "x" + heightDp;
    }
}
