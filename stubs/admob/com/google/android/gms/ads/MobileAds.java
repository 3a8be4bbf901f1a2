// Stand-in for the Google Mobile Ads SDK: only what this project calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;
import java.util.Map;

public final class MobileAds {

    private MobileAds() {
    }

    /**
     * Always succeeds. The status lists the AdMob adapter as ready, because callers treat an
     * empty adapter map as a failed start.
     */
    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        // The one status object here answers nothing, while the SDK's AdapterStatus also gives an
        // initialization state, a description and a latency.
        final Map<String, AdapterStatus> adapters =
                Collections.singletonMap(AdMobAdapter.class.getName(), (AdapterStatus) new AdapterStatus() {
                });
        final InitializationStatus status = new InitializationStatus() {
            @Override
            public Map<String, AdapterStatus> getAdapterStatusMap() {
                return adapters;
            }
        };
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInitializationComplete(status);
                }
            }
        });
    }
}
