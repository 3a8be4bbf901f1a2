// Stand-in for the AppLovin MAX SDK: only what this project calls.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

/** A plain view holding the binder's layout; MaxNativeAdLoader.render fills it. */
public class MaxNativeAdView extends FrameLayout {

    final MaxNativeAdViewBinder binder;

    public MaxNativeAdView(MaxNativeAdViewBinder binder, Context context) {
        super(context);
        this.binder = binder;
        if (binder != null && binder.layoutId != 0) {
            LayoutInflater.from(context).inflate(binder.layoutId, this, true);
        }
    }

    public MaxNativeAdView(Context context) {
        this(context, null);
    }

    public MaxNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.binder = null;
    }
}
