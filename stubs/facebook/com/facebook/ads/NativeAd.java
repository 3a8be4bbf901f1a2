// Stand-in for the Meta Audience Network SDK: only what this project calls.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** A native ad bound to the app's own views: media and icon show the placement id, the listed views report clicks. */
public class NativeAd extends NativeAdBase {
    private final List<View> clickableViews = new ArrayList<>();
    private MediaView mediaView;
    private MediaView iconView;
    private boolean impressionLogged;

    public NativeAd(Context context, String placementId) {
        super(placementId);
    }

    public void registerViewForInteraction(View view, MediaView mediaView, MediaView iconView, List<View> clickableViews) {
        unregisterView();
        this.mediaView = mediaView;
        this.iconView = iconView;
        if (mediaView != null) mediaView.show(placementId);
        if (iconView != null) iconView.show(placementId);
        if (clickableViews != null) {
            for (View clickable : clickableViews) {
                if (clickable == null) continue;
                clickable.setOnClickListener(v -> {
                    NativeAdListener target = listener;
                    if (!destroyed && target != null) target.onAdClicked(this);
                });
                this.clickableViews.add(clickable);
            }
        }
        // One impression per ad, when it is first bound to views.
        if (loaded && !impressionLogged) {
            impressionLogged = true;
            // Unlike Audience Network, which waits until the ad is actually seen, this stub posts
            // the impression without checking whether the views are visible.
            main.post(() -> {
                NativeAdListener target = listener;
                if (!destroyed && target != null) target.onLoggingImpression(this);
            });
        }
    }

    public void unregisterView() {
        for (View clickable : clickableViews) clickable.setOnClickListener(null);
        clickableViews.clear();
        if (mediaView != null) mediaView.removeAllViews();
        if (iconView != null) iconView.removeAllViews();
        mediaView = null;
        iconView = null;
    }
}
