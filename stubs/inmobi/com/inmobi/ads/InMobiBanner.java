// Stand-in for the InMobi SDK: only what this project calls.
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.inmobi.ads.listeners.BannerAdEventListener;

import java.util.HashMap;

/** A banner: a plain view that shows its placement id. */
public class InMobiBanner extends FrameLayout {
    private final long placementId;
    private volatile BannerAdEventListener listener;
    private volatile boolean loaded;
    private volatile boolean destroyed;

    public InMobiBanner(Context context, long placementId) {
        super(context);
        this.placementId = placementId;
        TextView label = new TextView(context);
        label.setText(String.valueOf(placementId));
        addView(label);
        setOnClickListener(v -> {
            BannerAdEventListener target = listener;
            if (loaded && !destroyed && target != null) target.onAdClicked(this, new HashMap<>());
        });
    }

    public InMobiBanner(Context context) {
        this(context, (AttributeSet) null);
    }

    public InMobiBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This id is never set from the attributes, so a banner made this way always gets no fill,
        // because load needs a positive id.
        this.placementId = 0L;
    }

    /** Width and height in dp; they become the view's minimum size. */
    public void setBannerSize(int widthDp, int heightDp) {
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth(Math.round(widthDp * density));
        setMinimumHeight(Math.round(heightDp * density));
    }

    public void setListener(BannerAdEventListener listener) {
        this.listener = listener;
    }

    /** Placement ids are positive; any other id gets no fill. */
    public void load() {
        // Fill comes from the id alone with no request, unlike InMobi, which fetches the banner
        // from its servers.
        final boolean fill = placementId > 0;
        new Handler(Looper.getMainLooper()).post(() -> {
            BannerAdEventListener target = listener;
            if (destroyed || target == null) return;
            loaded = fill;
            if (fill) {
                target.onAdLoadSucceeded(this, new AdMetaInfo());
            } else {
                target.onAdLoadFailed(this, new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.NO_FILL));
            }
        });
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
