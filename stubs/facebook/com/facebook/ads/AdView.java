// Stand-in for the Meta Audience Network SDK: only what this project calls.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

/** A banner: a plain view that shows its placement id. */
public class AdView extends FrameLayout implements Ad {
    private final String placementId;
    private AdListener listener;
    private volatile boolean loaded;
    private boolean impressionLogged;
    private volatile boolean destroyed;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        TextView label = new TextView(context);
        label.setText(placementId);
        addView(label);
        if (adSize != null && adSize.height > 0) {
            setMinimumHeight(Math.round(adSize.height * context.getResources().getDisplayMetrics().density));
        }
        setOnClickListener(v -> {
            if (loaded && listener != null) listener.onAdClicked(this);
        });
    }

    public AdView(Context context) {
        this(context, (AttributeSet) null);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.placementId = null;
    }

    public AdViewLoadConfigBuilder buildLoadAdConfig() {
        return new AdViewLoadConfigBuilder();
    }

    public void loadAd(AdViewLoadConfig config) {
        listener = config.listener;
        impressionLogged = false;
        // Any non-blank placement id fills here and nothing is requested over the network, unlike
        // Audience Network, which asks its servers for an ad.
        final boolean fill = placementId != null && !placementId.trim().isEmpty();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed || listener == null) return;
            loaded = fill;
            if (fill) {
                listener.onAdLoaded(this);
                // Attached before the load finished: the banner is already on screen.
                if (isAttachedToWindow()) logImpression();
            } else {
                listener.onError(this, AdError.NO_FILL);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        logImpression();
    }

    /** One impression per load, once the loaded banner is on screen. */
    private void logImpression() {
        if (!loaded || impressionLogged || destroyed) return;
        impressionLogged = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!destroyed && listener != null) listener.onLoggingImpression(this);
        });
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    public static final class AdViewLoadConfigBuilder {
        private AdListener listener;

        AdViewLoadConfigBuilder() {
        }

        public AdViewLoadConfigBuilder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public AdViewLoadConfig build() {
            return new AdViewLoadConfig(listener);
        }
    }

    public static final class AdViewLoadConfig {
        final AdListener listener;

        AdViewLoadConfig(AdListener listener) {
            this.listener = listener;
        }
    }
}
