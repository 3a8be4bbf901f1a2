// Stand-in for the Google Mobile Ads SDK: only what this project calls.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

/**
 * An interstitial ad. Showing opens no screen: it reports shown, the paid event and dismissed, as
 * a user who sees the ad and closes it.
 */
public final class InterstitialAd {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ResponseInfo responseInfo = ResponseInfo.fromAdMob();
    private FullScreenContentCallback fullScreenContentCallback;
    private OnPaidEventListener onPaidEventListener;

    private InterstitialAd() {
    }

    /**
     * Neither the context nor the request is used, and no network call is made. A blank unit id is
     * the only way this load fails.
     */
    public static void load(Context context, final String adUnitId, AdRequest request,
                            final InterstitialAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adUnitId == null || adUnitId.trim().isEmpty()) {
                    callback.onAdFailedToLoad(LoadAdError.noFill());
                } else {
                    callback.onAdLoaded(new InterstitialAd());
                }
            }
        });
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.onPaidEventListener = listener;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void show(Activity activity) {
        // Each step is its own post, so the steps arrive in order and never inside show().
        final FullScreenContentCallback callback = fullScreenContentCallback;
        // No screen uses the activity, and clicks and failures to show are never reported. The SDK
        // lets an ad be shown only once and reports a repeat show as a failure, while this stub
        // replays all three steps.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onAdShowedFullScreenContent();
                }
            }
        });
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (onPaidEventListener != null) {
                    onPaidEventListener.onPaidEvent(AdValue.zero());
                }
            }
        });
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onAdDismissedFullScreenContent();
                }
            }
        });
    }
}
