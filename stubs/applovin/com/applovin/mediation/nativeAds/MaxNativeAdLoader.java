// Stand-in for the AppLovin MAX SDK: only what this project calls.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.applovin.impl.StandIn;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;

public class MaxNativeAdLoader {

    private final String adUnitId;
    private MaxNativeAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private boolean destroyed;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        this.revenueListener = listener;
    }

    public void loadAd() {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                MaxNativeAdListener l = listener;
                if (l == null) {
                    return;
                }
                if (StandIn.isBlank(adUnitId)) {
                    l.onNativeAdLoadFailed(adUnitId, StandIn.noFill());
                } else {
                    // Loaded without a view: the project renders into its own view later.
                    l.onNativeAdLoaded(null, StandIn.ad());
                }
            }
        });
    }

    /** Fills the bound views with assets made from the unit id; the render is the impression. */
    public void render(MaxNativeAdView view, final MaxAd ad) {
        if (view == null || ad == null) {
            return;
        }
        // Assets are built from the unit id instead of a served ad's creative, unlike MAX: unit
        // "42" gets title "Ad 42", body "Native ad for unit 42", advertiser "42" and button "Open
        // 42".
        String unitId = String.valueOf(adUnitId);
        MaxNativeAdViewBinder binder = view.binder;
        boolean filled = false;
        if (binder != null) {
            filled |= setText(view, binder.titleTextViewId, "Ad " + unitId);
            filled |= setText(view, binder.bodyTextViewId, "Native ad for unit " + unitId);
            filled |= setText(view, binder.advertiserTextViewId, unitId);
            filled |= setText(view, binder.callToActionButtonId, "Open " + unitId);
            View icon = find(view, binder.iconImageViewId);
            if (icon instanceof ImageView) {
                // The icon is a solid colour picked by the unit id, so different units look different.
                ((ImageView) icon).setImageDrawable(new ColorDrawable(0xFF000000 | unitId.hashCode()));
            }
            View media = find(view, binder.mediaContentViewGroupId);
            if (media instanceof ViewGroup) {
                ((ViewGroup) media).removeAllViews();
                ((ViewGroup) media).addView(label(view.getContext(), unitId));
                filled = true;
            }
        }
        if (!filled) {
            // No bound views to fill: the unit id is still shown.
            view.addView(label(view.getContext(), unitId));
        }
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && revenueListener != null) {
                    revenueListener.onAdRevenuePaid(ad);
                }
            }
        });
    }

    /**
     * This stub frees nothing, while MAX's destroy(MaxAd) releases the loaded ad's resources.
     */
    public void destroy(MaxAd ad) {
        // Stand-in ads hold no resources.
    }

    public void destroy() {
        destroyed = true;
        listener = null;
        revenueListener = null;
    }

    private static View find(View root, int id) {
        return id == 0 ? null : root.findViewById(id);
    }

    private static boolean setText(View root, int id, String text) {
        View view = find(root, id);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
            return true;
        }
        return false;
    }

    private static TextView label(Context context, String text) {
        TextView label = new TextView(context);
        label.setText(text);
        label.setGravity(Gravity.CENTER);
        return label;
    }
}
