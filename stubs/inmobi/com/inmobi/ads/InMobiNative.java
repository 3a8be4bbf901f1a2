// Stand-in for the InMobi SDK: only what this project calls.
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.inmobi.ads.listeners.NativeAdEventListener;

/** A native ad whose assets are made from the placement id and exist once loaded. */
public class InMobiNative {
    private final long placementId;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile NativeAdEventListener listener;
    private volatile boolean loaded;
    private volatile boolean destroyed;

    public InMobiNative(Context context, long placementId, NativeAdEventListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    /** Placement ids are positive; any other id gets no fill. */
    public void load() {
        // Fill comes from the id alone with no request, unlike InMobi, which fetches the ad from
        // its servers.
        final boolean fill = placementId > 0;
        main.post(() -> {
            NativeAdEventListener target = listener;
            if (destroyed || target == null) return;
            loaded = fill;
            if (fill) {
                target.onAdLoadSucceeded(this, new AdMetaInfo());
            } else {
                target.onAdLoadFailed(this, new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.NO_FILL));
            }
        });
    }

    /** The ad's main view, a text with the placement id that reports clicks; null until loaded. */
    public View getPrimaryViewOfWidth(Context context, View convertView, ViewGroup parent, int width) {
        if (!loaded || destroyed) return null;
        // The convertView, parent and width are ignored, and each call makes a new view, unlike
        // InMobi, which sizes its view to the width.
        FrameLayout view = new FrameLayout(context);
        TextView label = new TextView(context);
        label.setText(String.valueOf(placementId));
        view.addView(label);
        view.setOnClickListener(v -> {
            NativeAdEventListener target = listener;
            if (!destroyed && target != null) target.onAdClicked(this);
        });
        return view;
    }

    public String getAdTitle() {
        return asset("Title");
    }

    public String getAdDescription() {
        return asset("Description");
    }

    public String getAdCtaText() {
        return asset("Action");
    }

    /**
     * Names the icon by placement id without a network address: the stand-in fetches nothing, so
     * a downloader given this gets a MalformedURLException and leaves its image as it was.
     */
    public String getAdIconUrl() {
        return loaded ? "inmobi-icon:" + placementId : null;
    }

    /** No rating is known for a made-up ad. */
    public float getAdRating() {
        return 0f;
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
        listener = null;
    }

    private String asset(String kind) {
        return loaded ? kind + " " + placementId : null;
    }
}
