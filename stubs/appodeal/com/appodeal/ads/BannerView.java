// Stand-in for the Appodeal SDK: only what this project calls.
package com.appodeal.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/** A plain view showing the app key it was loaded with. */
public class BannerView extends FrameLayout {
    public BannerView(Context context) {
        super(context);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A helper found only in this stub that shows the given id as a centred label, where Appodeal
     * draws the banner ad.
     */
    void showUnit(String unitId) {
        removeAllViews();
        TextView label = new TextView(getContext());
        label.setText(unitId);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
