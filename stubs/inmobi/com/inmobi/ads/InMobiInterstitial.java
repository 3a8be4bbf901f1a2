// Stand-in for the InMobi SDK: only what this project calls.
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.inmobi.ads.listeners.InterstitialAdEventListener;

import java.util.HashMap;

/**
 * A full-screen ad, rewarded or not. Showing needs no Activity: the callbacks of a user who watches
 * and closes are posted in order. The stand-in cannot tell a rewarded placement from a plain one, so
 * every show unlocks the reward (with no reward details); listeners of plain interstitials ignore it.
 */
public class InMobiInterstitial {
    private final long placementId;
    private final InterstitialAdEventListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean loaded;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdEventListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    /** Placement ids are positive; any other id gets no fill. */
    public void load() {
        final boolean fill = placementId > 0;
        main.post(() -> {
            loaded = fill;
            if (listener == null) return;
            if (fill) {
                listener.onAdLoadSucceeded(this, new AdMetaInfo());
            } else {
                listener.onAdLoadFailed(this, new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.NO_FILL));
            }
        });
    }

    /** A loaded ad is used up by one show; with none loaded the display fails. */
    public void show() {
        if (listener == null) return;
        if (!loaded) {
            main.post(() -> listener.onAdDisplayFailed(this));
            return;
        }
        loaded = false;
        // Nothing is drawn in this stub, while InMobi opens a full-screen ad between onAdDisplayed
        // and onAdDismissed.
        main.post(() -> listener.onAdDisplayed(this, new AdMetaInfo()));
        main.post(() -> listener.onRewardsUnlocked(this, new HashMap<>()));
        main.post(() -> listener.onAdDismissed(this));
    }
}
