// Stand-in for the Pangle SDK: only what this project calls.
package com.bytedance.sdk.openadsdk.api.nativeAd;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/** The assets of a native ad, made from the unit id it was loaded for. */
public class PAGNativeAdData {
    private final Context context;
    private final String unitId;

    PAGNativeAdData(Context context, String unitId) {
        this.context = context;
        this.unitId = unitId;
    }

    public String getTitle() {
        return "Ad " + unitId;
    }

    public String getDescription() {
        return "Native ad for unit " + unitId;
    }

    public String getButtonText() {
        return "Open " + unitId;
    }

    /** A name for the icon, not a fetchable address: nothing here touches the network. */
    public PAGImageItem getIcon() {
        return new PAGImageItem("pangle-icon:" + unitId);
    }

    /** A new view on each call, since a view can sit in only one layout. */
    public View getAdLogoView() {
        ImageView logo = new ImageView(context);
        logo.setContentDescription("Ad");
        return logo;
    }

    /** A new plain view on each call that shows the unit id, since a view can sit in only one layout. */
    public View getMediaView() {
        FrameLayout media = new FrameLayout(context);
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setText(unitId);
        media.addView(label, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return media;
    }
}
