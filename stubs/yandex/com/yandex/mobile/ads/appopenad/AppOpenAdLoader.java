// Stand-in for the Yandex Mobile Ads SDK: only what this project calls.
package com.yandex.mobile.ads.appopenad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.yandex.mobile.ads.common.AdRequestConfiguration;
import com.yandex.mobile.ads.common.AdRequestError;

public final class AppOpenAdLoader {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AppOpenAdLoadListener listener;

    /** The stand-in needs no context to load. */
    public AppOpenAdLoader(Context context) {
    }

    public void setAdLoadListener(AppOpenAdLoadListener listener) {
        this.listener = listener;
    }

    /** A non-blank unit id loads; a blank one gets no fill. Reported later on the main looper. */
    public void loadAd(AdRequestConfiguration configuration) {
        String unitId = configuration.getAdUnitId();
        mainHandler.post(() -> {
            AppOpenAdLoadListener current = listener;
            if (current == null) {
                return;
            }
            if (unitId == null || unitId.trim().isEmpty()) {
                current.onAdFailedToLoad(new AdRequestError(AdRequestError.NO_FILL, "No fill for a blank ad unit id"));
            } else {
                current.onAdLoaded(new AppOpenAd(unitId));
            }
        });
    }
}
