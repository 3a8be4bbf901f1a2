// Stand-in for the Google Mobile Ads SDK: only what this project calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A banner: a plain view that, once loaded, shows its unit id. The impression (and its paid event)
 * is reported the first time a loaded banner is attached to a window.
 */
public class AdView extends FrameLayout {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private OnPaidEventListener onPaidEventListener;
    private ResponseInfo responseInfo;
    private boolean loaded;
    private boolean impressionReported;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        // The unit id can be changed any number of times here, while the SDK's AdView throws if it
        // is set a second time.
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.onPaidEventListener = listener;
    }

    /** Null until a load succeeds. */
    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    /**
     * The request is ignored. A missing unit id or ad size does not throw here as it does in the
     * SDK. A blank unit id instead gives a no-fill error, posted to the main thread.
     */
    public void loadAd(AdRequest request) {
        // Read now, so a later setAdUnitId does not change this load.
        final String unitId = adUnitId;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                if (unitId == null || unitId.trim().isEmpty()) {
                    if (adListener != null) {
                        adListener.onAdFailedToLoad(LoadAdError.noFill());
                    }
                    return;
                }
                showUnitId(unitId);
                responseInfo = ResponseInfo.fromAdMob();
                loaded = true;
                impressionReported = false;
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
                reportImpressionIfVisible();
            }
        });
    }

    /** Nothing refreshes or plays in the stand-in, so there is nothing to pause. */
    public void pause() {
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
        mainHandler.removeCallbacksAndMessages(null);
        removeAllViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        reportImpressionIfVisible();
    }

    private void showUnitId(String unitId) {
        removeAllViews();
        TextView label = new TextView(getContext());
        label.setText(unitId);
        label.setGravity(Gravity.CENTER);
        if (adSize != null) {
            float density = getResources().getDisplayMetrics().density;
            label.setMinHeight((int) (adSize.heightDp * density));
        }
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private void reportImpressionIfVisible() {
        if (!loaded || impressionReported || destroyed || !isAttachedToWindow()) {
            return;
        }
        impressionReported = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                if (adListener != null) {
                    adListener.onAdImpression();
                }
                if (onPaidEventListener != null) {
                    onPaidEventListener.onPaidEvent(AdValue.zero());
                }
            }
        });
    }
}
