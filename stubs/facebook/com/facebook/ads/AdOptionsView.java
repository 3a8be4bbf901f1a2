// Stand-in for the Meta Audience Network SDK: only what this project calls.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** The ad-choices corner of a native ad; the stand-in has no choices to offer, so it stays empty. */
public class AdOptionsView extends FrameLayout {
    public AdOptionsView(Context context, NativeAdBase nativeAd, NativeAdLayout nativeAdLayout) {
        super(context);
    }
}
