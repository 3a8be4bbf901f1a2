// Stand-in for the Yandex Mobile Ads SDK: only what this project calls.
package com.yandex.mobile.ads.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;

/** A plain view that, once loaded, shows its ad unit id. */
public class BannerAdView extends FrameLayout {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private BannerAdEventListener listener;
    private boolean loaded;
    private boolean impressionReported;

    public BannerAdView(Context context) {
        super(context);
        // A tap on the banner counts as an ad click.
        setOnClickListener(v -> {
            // Taps only report onAdClicked here; onLeftApplication and onReturnedToApplication are
            // never sent, while the real SDK sends them when a click leaves the app.
            if (loaded && listener != null) {
                listener.onAdClicked();
            }
        });
    }

    public BannerAdView(Context context, AttributeSet attrs) {
        this(context);
    }

    public void setAdSize(BannerAdSize size) {
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth(Math.round(size.getWidth() * density));
        setMinimumHeight(Math.round(size.getHeight() * density));
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setBannerAdEventListener(BannerAdEventListener listener) {
        this.listener = listener;
    }

    /** A non-blank unit id loads; a blank one gets no fill. Reported later on the main looper. */
    public void loadAd(AdRequest request) {
        String unitId = adUnitId;
        mainHandler.post(() -> {
            if (unitId == null || unitId.trim().isEmpty()) {
                if (listener != null) {
                    listener.onAdFailedToLoad(new AdRequestError(AdRequestError.NO_FILL, "No fill for a blank ad unit id"));
                }
                return;
            }
            removeAllViews();
            TextView label = new TextView(getContext());
            label.setText(unitId);
            label.setGravity(Gravity.CENTER);
            addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            loaded = true;
            if (listener != null) {
                listener.onAdLoaded();
            }
            if (isAttachedToWindow()) {
                reportImpression();
            }
        });
    }

    /** Drops pending callbacks and the content; the view is not used again. */
    public void destroy() {
        mainHandler.removeCallbacksAndMessages(null);
        listener = null;
        loaded = false;
        removeAllViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The impression counts once a loaded banner is on screen.
        if (loaded) {
            reportImpression();
        }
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
}
