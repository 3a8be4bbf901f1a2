// Stand-in for the Vungle (Liftoff) Ads SDK: only what this project calls.
package com.vungle.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/** A plain view that, once loaded, shows its placement id. */
public class VungleBannerView extends FrameLayout {
    private final Slot slot;
    private boolean impressionReported;

    public VungleBannerView(Context context, String placementId, VungleAdSize adSize) {
        super(context);
        slot = new Slot(context, placementId);
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth(Math.round(adSize.getWidth() * density));
        setMinimumHeight(Math.round(adSize.getHeight() * density));
        // A tap on a loaded banner counts as an ad click.
        setOnClickListener(v -> {
            if (getChildCount() > 0) {
                slot.post(listener -> listener.onAdClicked(slot));
            }
        });
    }

    /** Without a placement id a load gets no fill. */
    public VungleBannerView(Context context) {
        this(context, "", VungleAdSize.BANNER);
    }

    public VungleBannerView(Context context, AttributeSet attrs) {
        this(context);
    }

    public BannerAdListener getAdListener() {
        return (BannerAdListener) slot.getAdListener();
    }

    public void setAdListener(BannerAdListener adListener) {
        slot.setAdListener(adListener);
    }

    public void load() {
        slot.load();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The impression counts once a loaded banner is on screen.
        if (getChildCount() > 0) {
            reportImpression();
        }
    }

    private void showPlacement() {
        removeAllViews();
        TextView label = new TextView(getContext());
        // The real SDK renders the served creative; here the placement id is only shown as text.
        label.setText(slot.getPlacementId());
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (isAttachedToWindow()) {
            reportImpression();
        }
    }

    private void reportImpression() {
        if (impressionReported) {
            return;
        }
        impressionReported = true;
        slot.post(listener -> listener.onAdImpression(slot));
    }

    /** The ad behind the view: the listener's callbacks name it. */
    private final class Slot extends BaseAd {
        Slot(Context context, String placementId) {
            super(context, placementId);
        }

        @Override
        void onLoaded() {
            showPlacement();
        }
    }
}
