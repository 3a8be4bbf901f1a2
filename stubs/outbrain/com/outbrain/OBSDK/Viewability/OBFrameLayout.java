// Stand-in for the Outbrain SDK: only what this project calls.
package com.outbrain.OBSDK.Viewability;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The card a recommendation is shown in; a plain FrameLayout. */
public class OBFrameLayout extends FrameLayout {

    public OBFrameLayout(Context context) {
        super(context);
    }

    public OBFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
