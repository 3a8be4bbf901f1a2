// Stand-in for the AppLovin MAX SDK: only what this project calls.
package com.applovin.mediation.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.impl.StandIn;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;

import java.util.HashMap;
import java.util.Map;

/** A banner/MREC: a plain view that shows its unit id once loaded. */
public class MaxAdView extends FrameLayout {

    private final String adUnitId;
    private final Map<String, String> extraParameters = new HashMap<>();
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd loadedAd;
    private boolean impressionPending;
    private boolean destroyed;

    public MaxAdView(String adUnitId, Context context) {
        this(adUnitId, null, context);
    }

    public MaxAdView(String adUnitId, MaxAdFormat adFormat, Context context) {
        // The format is ignored here, so an MREC view loads just like a banner; MAX uses the
        // format to pick the size of the ad it loads.
        super(context);
        this.adUnitId = adUnitId;
    }

    public MaxAdView(Context context) {
        this(context, null);
    }

    public MaxAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // No unit id is read from the layout attributes, so a view inflated from XML always fails
        // its loads with no fill; MAX reads the unit id from those attributes.
        this.adUnitId = null;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        this.revenueListener = listener;
    }

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    /** The stand-in never refreshes by itself, so there is nothing to stop. */
    public void stopAutoRefresh() {
    }

    public void loadAd() {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                removeAllViews();
                MaxAdViewAdListener l = listener;
                if (StandIn.isBlank(adUnitId)) {
                    loadedAd = null;
                    impressionPending = false;
                    if (l != null) {
                        l.onAdLoadFailed(adUnitId, StandIn.noFill());
                    }
                    return;
                }
                TextView label = new TextView(getContext());
                label.setText(adUnitId);
                label.setGravity(Gravity.CENTER);
                addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                loadedAd = StandIn.ad();
                impressionPending = true;
                if (l != null) {
                    l.onAdLoaded(loadedAd);
                }
                if (isAttachedToWindow()) {
                    reportImpression();
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
        listener = null;
        revenueListener = null;
        loadedAd = null;
        removeAllViews();
    }

    /** A loaded banner counts as displayed once it is on screen. */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (impressionPending) {
            StandIn.post(new Runnable() {
                @Override
                public void run() {
                    reportImpression();
                }
            });
        }
    }

    private void reportImpression() {
        if (destroyed || !impressionPending || loadedAd == null) {
            return;
        }
        impressionPending = false;
        if (listener != null) {
            listener.onAdDisplayed(loadedAd);
        }
        if (revenueListener != null) {
            revenueListener.onAdRevenuePaid(loadedAd);
        }
    }
}
