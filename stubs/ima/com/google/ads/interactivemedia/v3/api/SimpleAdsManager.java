// Stand-in for the Google IMA SDK: only what this project calls.
package com.google.ads.interactivemedia.v3.api;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays no video: init reports LOADED, and start reports the events of one ad watched to the end.
 * Every event is posted on the main looper, so listeners added right after init or start still
 * hear it.
 */
final class SimpleAdsManager implements AdsManager {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<AdEvent.AdEventListener> eventListeners = new ArrayList<>();
    private final List<AdErrorEvent.AdErrorListener> errorListeners = new ArrayList<>();
    private final Ad ad = () -> new UniversalAdId[0];
    private boolean initialized;
    private boolean started;
    private boolean discarded;

    @Override
    public void init(AdsRenderingSettings settings) {
        if (initialized) return;
        initialized = true;
        post(AdEvent.AdEventType.LOADED);
    }

    @Override
    public void start() {
        // One ad break per manager, played once.
        if (started) return;
        started = true;
        post(AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED);
        post(AdEvent.AdEventType.STARTED);
        post(AdEvent.AdEventType.AD_PROGRESS);
        post(AdEvent.AdEventType.COMPLETED);
        post(AdEvent.AdEventType.CONTENT_RESUME_REQUESTED);
        post(AdEvent.AdEventType.ALL_ADS_COMPLETED);
    }

    @Override
    public void discardAdBreak() {
        // Events not yet delivered are dropped.
        discarded = true;
    }

    @Override
    public void addAdEventListener(AdEvent.AdEventListener listener) {
        eventListeners.add(listener);
    }

    @Override
    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        errorListeners.add(listener);
    }

    @Override
    public Ad getCurrentAd() {
        return ad;
    }

    private void post(AdEvent.AdEventType type) {
        AdEvent event = () -> type;
        main.post(() -> {
            if (discarded) return;
            // A copy, since listeners may add listeners while hearing an event.
            for (AdEvent.AdEventListener l : new ArrayList<>(eventListeners)) l.onAdEvent(event);
        });
    }
}
