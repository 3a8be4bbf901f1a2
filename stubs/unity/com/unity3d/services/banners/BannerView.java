// Stand-in for the Unity Ads SDK: only what this project calls.
package com.unity3d.services.banners;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A plain view that shows its placement id once loaded. It reports shown the first time it is on
 * screen after a load.
 */
public class BannerView extends FrameLayout {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String placementId;
    private IListener listener;
    private boolean loaded;
    private boolean shownReported;
    private boolean destroyed;

    public BannerView(Context context) {
        this(context, (AttributeSet) null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        placementId = "";
    }

    public BannerView(Activity activity, String placementId, UnityBannerSize size) {
        super(activity);
        this.placementId = placementId;
        float density = activity.getResources().getDisplayMetrics().density;
        setLayoutParams(new ViewGroup.LayoutParams(
                Math.round(size.getWidth() * density), Math.round(size.getHeight() * density)));
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    public IListener getListener() {
        return listener;
    }

    public void load() {
        main.post(() -> {
            if (destroyed) return;
            if (placementId == null || placementId.trim().isEmpty()) {
                if (listener != null) {
                    listener.onBannerFailedToLoad(this, new BannerErrorInfo("No fill for placement '" + placementId + "'"));
                }
                return;
            }
            loaded = true;
            shownReported = false;
            removeAllViews();
            // Shows the placement id as text where the real view renders a fetched ad, so
            // onBannerClick and onBannerLeftApplication never fire here.
            TextView label = new TextView(getContext());
            label.setText(placementId);
            label.setGravity(Gravity.CENTER);
            addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            if (listener != null) listener.onBannerLoaded(this);
            if (isAttachedToWindow()) reportShown();
        });
    }

    public void destroy() {
        destroyed = true;
        listener = null;
        removeAllViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded) main.post(this::reportShown);
    }

    private void reportShown() {
        if (destroyed || shownReported || listener == null) return;
        shownReported = true;
        listener.onBannerShown(this);
    }

    public interface IListener {
        void onBannerLoaded(BannerView bannerAdView);

        void onBannerShown(BannerView bannerAdView);

        void onBannerClick(BannerView bannerAdView);

        void onBannerFailedToLoad(BannerView bannerAdView, BannerErrorInfo errorInfo);

        void onBannerLeftApplication(BannerView bannerView);
    }
}
