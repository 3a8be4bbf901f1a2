// Stand-in for the Mintegral SDK: only what this project calls.
package com.mbridge.msdk.newinterstitial.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

/** Interstitial for one unit. Show needs no screen of its own: it reports what a viewer would cause. */
public class MBNewInterstitialHandler {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final MBridgeIds ids;
    private final String unitId;
    private NewInterstitialListener listener;
    private boolean ready;

    /**
     * The context is not kept, since no ad screen is ever opened.
     */
    public MBNewInterstitialHandler(Context context, String placementId, String unitId) {
        this.ids = new MBridgeIds(placementId, unitId);
        this.unitId = unitId;
    }

    public void setInterstitialVideoListener(NewInterstitialListener listener) {
        this.listener = listener;
    }

    /** A blank unit id is a no-fill; otherwise the campaign and then its resources are loaded. */
    public void load() {
        mainHandler.post(() -> {
            NewInterstitialListener current = listener;
            if (unitId == null || unitId.trim().isEmpty()) {
                if (current != null) {
                    current.onResourceLoadFail(ids, "no fill: empty unit id");
                }
                return;
            }
            ready = true;
            if (current != null) {
                current.onLoadCampaignSuccess(ids);
                current.onResourceLoadSuccess(ids);
            }
        });
    }

    /** Shown, then closed by the user as a later step; a loaded ad can be shown once. */
    public void show() {
        mainHandler.post(() -> {
            NewInterstitialListener current = listener;
            if (!ready) {
                if (current != null) {
                    current.onShowFail(ids, "no ad ready to show");
                }
                return;
            }
            ready = false;
            if (current != null) {
                current.onAdShow(ids);
            }
            mainHandler.post(() -> {
                NewInterstitialListener closing = listener;
                if (closing != null) {
                    closing.onAdClose(ids, new RewardInfo());
                }
            });
        });
    }
}
