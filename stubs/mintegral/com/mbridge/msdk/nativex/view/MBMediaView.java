// Stand-in for the Mintegral SDK: only what this project calls.
package com.mbridge.msdk.nativex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mbridge.msdk.out.Campaign;

/** Media area of a native ad: a plain view showing the campaign's name. */
public class MBMediaView extends FrameLayout {
    private final TextView label;

    public MBMediaView(Context context) {
        this(context, null);
    }

    public MBMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setNativeAd(Campaign campaign) {
        label.setText(campaign == null ? "" : campaign.getAppName());
    }
}
