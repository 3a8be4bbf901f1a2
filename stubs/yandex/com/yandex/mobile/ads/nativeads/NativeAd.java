// Stand-in for the Yandex Mobile Ads SDK: only what this project calls.
package com.yandex.mobile.ads.nativeads;

import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

/** A loaded native ad whose assets are made from its ad unit id. */
public final class NativeAd {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private NativeAdEventListener listener;
    private boolean impressionReported;

    NativeAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setNativeAdEventListener(NativeAdEventListener listener) {
        this.listener = listener;
    }

    /**
     * Fills the binder's views: title, body (in the domain view), call to action, icon and media.
     * Fails when there is no title view, since the ad would show nothing of its own.
     */
    public void bindNativeAd(NativeAdViewBinder binder) throws NativeAdException {
        if (binder.titleView == null) {
            throw new NativeAdException("No view for the title of " + adUnitId);
        }
        binder.titleView.setText(adUnitId);
        setText(binder.domainView, "Native ad " + adUnitId);
        setText(binder.callToActionView, "Open " + adUnitId);
        if (binder.iconView != null) {
            // A colour picked from the unit id stands in for the icon image.
            binder.iconView.setImageDrawable(new ColorDrawable(0xFF000000 | (adUnitId.hashCode() & 0xFFFFFF)));
        }
        if (binder.mediaView != null) {
            binder.mediaView.showUnitId(adUnitId);
        }
        // A click only reports onAdClicked and opens nothing, so this stub never calls
        // onLeftApplication or onReturnedToApplication, unlike the SDK, which opens the ad's link
        // on a click.
        View.OnClickListener click = v -> {
            if (listener != null) {
                listener.onAdClicked();
            }
        };
        View[] clickable = {binder.nativeAdView, binder.titleView, binder.callToActionView, binder.iconView, binder.mediaView};
        for (View view : clickable) {
            if (view != null) {
                view.setOnClickListener(click);
            }
        }
        watchForImpression(binder.nativeAdView);
    }

    /** The impression counts once, when the bound view is first on screen. */
    private void watchForImpression(View root) {
        if (root == null || impressionReported) {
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
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onImpression(null);
            }
        });
    }

    private static void setText(TextView view, String text) {
        if (view != null) {
            view.setText(text);
        }
    }
}
