// Stand-in for the Pangle SDK: only what this project calls.
package com.bytedance.sdk.openadsdk.api.nativeAd;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.api.StandInRuntime;

import java.util.List;

/** A loaded native ad; the app lays out its assets and registers the views. */
public class PAGNativeAd {
    private final PAGNativeAdData nativeAdData;
    private PAGNativeAdInteractionListener listener;
    private boolean impressionReported;

    private PAGNativeAd(PAGNativeAdData nativeAdData) {
        this.nativeAdData = nativeAdData;
    }

    public static void loadAd(String unitId, PAGNativeRequest request, PAGNativeAdLoadListener listener) {
        StandInRuntime.post(() -> {
            Integer error = StandInRuntime.loadError(unitId);
            if (listener == null) {
                return;
            }
            if (error != null) {
                listener.onError(error, StandInRuntime.message(error));
            } else {
                listener.onAdLoaded(new PAGNativeAd(new PAGNativeAdData(StandInRuntime.context(), unitId)));
            }
        });
    }

    public PAGNativeAdData getNativeAdData() {
        return nativeAdData;
    }

    /** Clicks on the given views are reported; the impression is reported once, after registration. */
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           View dislikeView, PAGNativeAdInteractionListener listener) {
        this.listener = listener;
        View.OnClickListener click = v -> {
            PAGNativeAdInteractionListener current = this.listener;
            if (current != null) {
                current.onAdClicked();
            }
        };
        if (clickViews != null) {
            for (View view : clickViews) {
                view.setOnClickListener(click);
            }
        }
        if (creativeViews != null) {
            for (View view : creativeViews) {
                view.setOnClickListener(click);
            }
        }
        // The impression follows registration whether or not the container is on screen, where the
        // real SDK waits until the ad is shown.
        StandInRuntime.post(() -> {
            PAGNativeAdInteractionListener current = this.listener;
            if (!impressionReported && current != null) {
                impressionReported = true;
                current.onAdShowed();
            }
        });
    }
}
