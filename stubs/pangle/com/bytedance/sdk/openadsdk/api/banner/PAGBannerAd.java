// Stand-in for the Pangle SDK: only what this project calls.
package com.bytedance.sdk.openadsdk.api.banner;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.api.StandInRuntime;

/** A loaded banner: a plain view of the requested size that shows its unit id. */
public class PAGBannerAd {
    private final FrameLayout bannerView;
    private PAGBannerAdInteractionListener listener;
    private boolean impressionReported;
    private boolean destroyed;

    private PAGBannerAd(Context context, String unitId, PAGBannerSize size) {
        bannerView = new FrameLayout(context);
        if (size != null) {
            float density = context.getResources().getDisplayMetrics().density;
            bannerView.setMinimumWidth(Math.round(size.widthDp * density));
            bannerView.setMinimumHeight(Math.round(size.heightDp * density));
        }
        // The label shows the unit id where a real banner shows the ad creative.
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setText(unitId);
        bannerView.addView(label, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        bannerView.setOnClickListener(v -> {
            PAGBannerAdInteractionListener current = listener;
            if (!destroyed && current != null) {
                current.onAdClicked();
            }
        });
        // The impression counts when the banner is first on screen.
        bannerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                StandInRuntime.post(PAGBannerAd.this::reportImpression);
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
            }
        });
    }

    public static void loadAd(String unitId, PAGBannerRequest request, PAGBannerAdLoadListener listener) {
        // Nothing is fetched here: unlike the real SDK, which requests an ad over the network,
        // fill here depends only on init and a nonblank unit id.
        StandInRuntime.post(() -> {
            Integer error = StandInRuntime.loadError(unitId);
            if (listener == null) {
                return;
            }
            if (error != null) {
                listener.onError(error, StandInRuntime.message(error));
            } else {
                listener.onAdLoaded(new PAGBannerAd(StandInRuntime.context(), unitId, request == null ? null : request.size));
            }
        });
    }

    public View getBannerView() {
        return bannerView;
    }

    public void setAdInteractionListener(PAGBannerAdInteractionListener listener) {
        this.listener = listener;
    }

    /** After destroy no further callbacks are delivered. */
    public void destroy() {
        destroyed = true;
        listener = null;
    }

    private void reportImpression() {
        PAGBannerAdInteractionListener current = listener;
        if (destroyed || impressionReported || current == null) {
            return;
        }
        impressionReported = true;
        current.onAdShowed();
    }
}
