// Stand-in for the Mintegral SDK: only what this project calls.
package com.mbridge.msdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mbridge.msdk.out.Campaign;

/** Ad-choice badge of a native ad: a plain view naming the campaign it belongs to. */
public class MBAdChoice extends FrameLayout {
    private final TextView label;

    public MBAdChoice(Context context) {
        this(context, null);
    }

    public MBAdChoice(Context context, AttributeSet attrs) {
        super(context, attrs);
        label = new TextView(context);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setCampaign(Campaign campaign) {
        label.setText(campaign == null ? "" : campaign.getAppName());
    }
}
