// Stand-in for the Meta Audience Network SDK: only what this project calls.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

/** Where a native ad puts its media or icon: here a text with the placement id. */
public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A helper found only in this stub that shows text, where Audience Network draws the ad's
     * image or video.
     */
    void show(String text) {
        removeAllViews();
        TextView label = new TextView(getContext());
        label.setText(text);
        addView(label);
    }
}
