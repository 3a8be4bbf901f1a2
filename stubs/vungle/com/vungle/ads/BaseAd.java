// Stand-in for the Vungle (Liftoff) Ads SDK: only what this project calls.
package com.vungle.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** What every ad format shares: its placement, its listener, loading and the played state. */
public abstract class BaseAd {
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private BaseAdListener adListener;
    private boolean loaded;
    private boolean played;

    /** The stand-in needs no context; formats take one because their callers pass it. */
    BaseAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public BaseAdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(BaseAdListener adListener) {
        this.adListener = adListener;
    }

    public String getPlacementId() {
        return placementId;
    }

    /** A non-blank placement loads; a blank one gets no fill. Reported later on the main looper. */
    public void load() {
        mainHandler.post(() -> {
            BaseAdListener listener = adListener;
            if (placementId == null || placementId.trim().isEmpty()) {
                if (listener != null) {
                    listener.onAdFailedToLoad(this, new VungleError(VungleError.NO_FILL, "No fill for a blank placement id"));
                }
                return;
            }
            loaded = true;
            played = false;
            onLoaded();
            if (listener != null) {
                listener.onAdLoaded(this);
            }
        });
    }

    public boolean canPlayAd() {
        return loaded && !played;
    }

    /** Lets a format fill its views once loaded, before the listener hears of it. */
    void onLoaded() {
    }

    /**
     * Plays a full-screen ad as a user who watches to the end and closes: start, impression, the
     * reward for rewarded ads, then end, each posted on the main looper. No screen is opened.
     */
    void playFullScreen(boolean rewarded) {
        if (!canPlayAd()) {
            post(listener -> listener.onAdFailedToPlay(this, new VungleError(VungleError.AD_NOT_PLAYABLE, "Ad for " + placementId + " is not playable")));
            return;
        }
        // Playback never posts onAdClicked or onAdLeftApplication here, while the real SDK sends
        // them when the user taps the ad.
        played = true;
        post(listener -> listener.onAdStart(this));
        post(listener -> listener.onAdImpression(this));
        if (rewarded) {
            post(listener -> {
                if (listener instanceof RewardedAdListener) {
                    ((RewardedAdListener) listener).onAdRewarded(this);
                }
            });
        }
        post(listener -> listener.onAdEnd(this));
    }

    /** Posts one callback; the listener is read when it runs, so a later change still counts. */
    void post(Callback callback) {
        mainHandler.post(() -> {
            BaseAdListener listener = adListener;
            if (listener != null) {
                callback.call(listener);
            }
        });
    }

    interface Callback {
        void call(BaseAdListener listener);
    }
}
