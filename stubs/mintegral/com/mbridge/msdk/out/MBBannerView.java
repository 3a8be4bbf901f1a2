// Stand-in for the Mintegral SDK: only what this project calls.
package com.mbridge.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/** A banner is a plain view that shows its unit id once loaded. */
public class MBBannerView extends FrameLayout {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String placementId;
    private String unitId;
    private BannerAdListener listener;
    private boolean loaded;
    private boolean impressionLogged;
    private boolean released;

    public MBBannerView(Context context) {
        this(context, null);
    }

    public MBBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The requested BannerSize is not used: the banner takes whatever size its layout gives it.
     */
    public void init(BannerSize size, String placementId, String unitId) {
        this.placementId = placementId;
        this.unitId = unitId;
    }

    /** Close button display is the SDK's own UI; nothing to draw here. */
    public void setAllowShowCloseBtn(boolean allow) {
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    /** The listener is read when the result is delivered, so it may be set after load(). */
    public void load() {
        mainHandler.post(() -> {
            BannerAdListener current = listener;
            if (released) {
                return;
            }
            MBridgeIds ids = new MBridgeIds(placementId, unitId);
            if (unitId == null || unitId.trim().isEmpty()) {
                if (current != null) {
                    current.onLoadFailed(ids, "no fill: empty unit id");
                }
                return;
            }
            removeAllViews();
            TextView label = new TextView(getContext());
            label.setGravity(Gravity.CENTER);
            label.setText(unitId);
            label.setOnClickListener(v -> {
                BannerAdListener clicked = listener;
                if (!released && clicked != null) {
                    clicked.onClick(ids);
                }
            });
            addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            loaded = true;
            if (current != null) {
                current.onLoadSuccessed(ids);
            }
            if (isAttachedToWindow()) {
                logImpression();
            }
        });
    }

    /** The impression counts when a loaded banner is on screen. */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded) {
            mainHandler.post(this::logImpression);
        }
    }

    private void logImpression() {
        BannerAdListener current = listener;
        if (released || impressionLogged || current == null) {
            return;
        }
        impressionLogged = true;
        current.onLogImpression(new MBridgeIds(placementId, unitId));
    }

    /** After release no further callbacks are delivered. */
    public void release() {
        released = true;
        listener = null;
        removeAllViews();
    }
}
