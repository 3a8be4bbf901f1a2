// Stand-in for the Google IMA SDK: only what this project calls.
package com.google.ads.interactivemedia.v3.api;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers a request with a manager when it carries a non-blank ad tag or ads response, and with an
 * ad error otherwise. Both are posted on the main looper, as a real request answers later.
 */
final class SimpleAdsLoader implements AdsLoader {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<AdsLoadedListener> loadedListeners = new ArrayList<>();
    private final List<AdErrorEvent.AdErrorListener> errorListeners = new ArrayList<>();

    @Override
    public void addAdsLoadedListener(AdsLoadedListener listener) {
        loadedListeners.add(listener);
    }

    @Override
    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        errorListeners.add(listener);
    }

    @Override
    public void requestAds(AdsRequest request) {
        String tag = request.getAdTagUrl();
        if (isBlank(tag)) tag = request.getAdsResponse();
        if (isBlank(tag)) {
            AdErrorEvent event = new SimpleAdErrorEvent(
                    new AdError("No ads: the ad tag and the ads response are both blank"));
            main.post(() -> {
                for (AdErrorEvent.AdErrorListener l : new ArrayList<>(errorListeners)) l.onAdError(event);
            });
            return;
        }
        AdsManager manager = new SimpleAdsManager();
        AdsManagerLoadedEvent event = () -> manager;
        main.post(() -> {
            for (AdsLoadedListener l : new ArrayList<>(loadedListeners)) l.onAdsManagerLoaded(event);
        });
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
