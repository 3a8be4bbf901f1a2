// Stand-in for the Vungle (Liftoff) Ads SDK: only what this project calls.
package com.vungle.ads;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.vungle.ads.internal.ui.view.MediaView;

import java.util.ArrayList;
import java.util.List;

/** A native ad whose assets are made from its placement id. */
public class NativeAd extends BaseAd {
    private final List<View> registeredViews = new ArrayList<>();
    private boolean impressionReported;

    public NativeAd(Context context, String placementId) {
        super(context, placementId);
    }

    /**
     * The real SDK gives the served ad's title here, not the placement id.
     */
    public String getAdTitle() {
        return getPlacementId();
    }

    /**
     * Body and call-to-action text are likewise built from the placement id, while the real SDK
     * takes them from the served ad.
     */
    public String getAdBodyText() {
        return "Native ad " + getPlacementId();
    }

    public String getAdCallToActionText() {
        return "Open " + getPlacementId();
    }

    /**
     * Fills the media view and icon, makes the given views report clicks, and reports the
     * impression once the root view is on screen.
     */
    public void registerViewForInteraction(FrameLayout rootView, MediaView mediaView, ImageView iconView, List<View> clickableViews) {
        unregisterView();
        String placementId = getPlacementId();
        if (mediaView != null) {
            mediaView.removeAllViews();
            TextView label = new TextView(mediaView.getContext());
            label.setText(placementId);
            label.setGravity(Gravity.CENTER);
            mediaView.addView(label, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        if (iconView != null) {
            // A colour picked from the placement id stands in for the icon image.
            iconView.setImageDrawable(new ColorDrawable(0xFF000000 | (placementId.hashCode() & 0xFFFFFF)));
        }
        if (clickableViews != null) {
            for (View view : clickableViews) {
                if (view != null) {
                    view.setOnClickListener(v -> post(listener -> listener.onAdClicked(this)));
                    registeredViews.add(view);
                }
            }
        }
        if (rootView != null) {
            watchForImpression(rootView);
        }
    }

    /** Stops the registered views from reporting clicks. */
    public void unregisterView() {
        for (View view : registeredViews) {
            view.setOnClickListener(null);
        }
        registeredViews.clear();
    }

    private void watchForImpression(View root) {
        if (impressionReported) {
            return;
        }
        if (root.isAttachedToWindow()) {
            reportImpression();
            return;
        }
        root.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                view.removeOnAttachStateChangeListener(this);
                reportImpression();
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
            }
        });
    }

    private void reportImpression() {
        if (impressionReported) {
            return;
        }
        impressionReported = true;
        post(listener -> listener.onAdImpression(this));
    }
}
