// Stand-in for the Appodeal SDK: only what this project calls.
package com.appodeal.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.appodeal.ads.initializing.ApdInitializationCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Ad types are bit flags (the code also passes 4095 as a literal). initialize starts a
 * load of every type it names; each load is posted on the main looper and succeeds when the app
 * key is not blank. A shown full-screen ad is used up until the next initialize loads it again.
 */
public final class Appodeal {
    public static final int INTERSTITIAL = 3;
    public static final int REWARDED_VIDEO = 128;
    public static final int NATIVE = 512;
    public static final int BANNER_VIEW = 64;
    public static final int MREC = 256;
    private static final int[] TYPES = {INTERSTITIAL, BANNER_VIEW, REWARDED_VIDEO, MREC, NATIVE};

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static String appKey = "";
    private static int loaded;
    private static int loading;
    private static boolean use728x90;
    private static BannerCallbacks bannerCallbacks;
    private static MrecCallbacks mrecCallbacks;
    private static InterstitialCallbacks interstitialCallbacks;
    private static RewardedVideoCallbacks rewardedCallbacks;
    private static NativeCallbacks nativeCallbacks;

    private Appodeal() {
    }

    public static void initialize(Context context, String appKey, int adTypes) {
        initialize(context, appKey, adTypes, null);
    }

    public static void initialize(Context context, String appKey, int adTypes,
                                  ApdInitializationCallback callback) {
        Appodeal.appKey = appKey == null ? "" : appKey;
        // Initialisation itself always succeeds: no errors.
        if (callback != null) MAIN.post(() -> callback.onInitializationFinished(null));
        for (int type : TYPES) {
            if ((adTypes & type) == type && (loaded & type) == 0 && (loading & type) == 0) {
                loading |= type;
                String key = Appodeal.appKey;
                MAIN.post(() -> finishLoad(type, key));
            }
        }
    }

    private static void finishLoad(int type, String key) {
        loading &= ~type;
        boolean ok = !key.trim().isEmpty();
        if (ok) loaded |= type;
        switch (type) {
            case INTERSTITIAL:
                if (interstitialCallbacks == null) break;
                if (ok) interstitialCallbacks.onInterstitialLoaded(false);
                else interstitialCallbacks.onInterstitialFailedToLoad();
                break;
            case REWARDED_VIDEO:
                if (rewardedCallbacks == null) break;
                if (ok) rewardedCallbacks.onRewardedVideoLoaded(false);
                else rewardedCallbacks.onRewardedVideoFailedToLoad();
                break;
            case BANNER_VIEW:
                if (bannerCallbacks == null) break;
                if (ok) bannerCallbacks.onBannerLoaded(use728x90 ? 90 : 50, false);
                else bannerCallbacks.onBannerFailedToLoad();
                break;
            case MREC:
                if (mrecCallbacks == null) break;
                if (ok) mrecCallbacks.onMrecLoaded(false);
                else mrecCallbacks.onMrecFailedToLoad();
                break;
            case NATIVE:
                if (nativeCallbacks == null) break;
                if (ok) nativeCallbacks.onNativeLoaded();
                else nativeCallbacks.onNativeFailedToLoad();
                break;
            default:
                break;
        }
    }

    public static boolean isLoaded(int adTypes) {
        return adTypes != 0 && (loaded & adTypes) == adTypes;
    }

    /** A user who watches and closes: shown, then for rewarded video the reward, then closed. */
    public static boolean show(Activity activity, int adType, String placement) {
        String name = placement == null ? "default" : placement;
        boolean ready = isLoaded(adType);
        switch (adType) {
            case INTERSTITIAL:
                if (!ready) {
                    MAIN.post(() -> {
                        if (interstitialCallbacks != null) interstitialCallbacks.onInterstitialShowFailed();
                    });
                    return false;
                }
                // A shown interstitial or rewarded video stays used up until initialize is called
                // again; Appodeal, whose auto-cache is on by default, loads the next one by
                // itself.
                loaded &= ~INTERSTITIAL;
                MAIN.post(() -> {
                    if (interstitialCallbacks != null) interstitialCallbacks.onInterstitialShown();
                });
                MAIN.post(() -> {
                    if (interstitialCallbacks != null) interstitialCallbacks.onInterstitialClosed();
                });
                return true;
            case REWARDED_VIDEO:
                if (!ready) {
                    MAIN.post(() -> {
                        if (rewardedCallbacks != null) rewardedCallbacks.onRewardedVideoShowFailed();
                    });
                    return false;
                }
                loaded &= ~REWARDED_VIDEO;
                MAIN.post(() -> {
                    if (rewardedCallbacks != null) rewardedCallbacks.onRewardedVideoShown();
                });
                MAIN.post(() -> {
                    // The reward is always 1.0 and its name is the placement name, for example
                    // "default" when the placement is null; Appodeal reports the amount and
                    // currency set for the placement.
                    if (rewardedCallbacks != null) rewardedCallbacks.onRewardedVideoFinished(1.0, name);
                });
                MAIN.post(() -> {
                    if (rewardedCallbacks != null) rewardedCallbacks.onRewardedVideoClosed(true);
                });
                return true;
            case BANNER_VIEW:
                MAIN.post(() -> {
                    if (bannerCallbacks == null) return;
                    if (ready) bannerCallbacks.onBannerShown();
                    else bannerCallbacks.onBannerShowFailed();
                });
                return ready;
            case MREC:
                MAIN.post(() -> {
                    if (mrecCallbacks == null) return;
                    if (ready) mrecCallbacks.onMrecShown();
                    else mrecCallbacks.onMrecShowFailed();
                });
                return ready;
            default:
                return false;
        }
    }

    /** A new view each call, showing the app key it was loaded with. */
    public static BannerView getBannerView(Context context) {
        BannerView view = new BannerView(context);
        view.showUnit(appKey);
        return view;
    }

    public static MrecView getMrecView(Context context) {
        MrecView view = new MrecView(context);
        view.showUnit(appKey);
        return view;
    }

    /** The loaded native ad, at most one, taken out of the cache. */
    public static List<NativeAd> getNativeAds(int count) {
        if (count <= 0 || !isLoaded(NATIVE)) return Collections.emptyList();
        loaded &= ~NATIVE;
        List<NativeAd> ads = new ArrayList<>();
        ads.add(new SimpleNativeAd(appKey));
        return ads;
    }

    public static void set728x90Banners(boolean enabled) {
        use728x90 = enabled;
    }

    public static void setBannerCallbacks(BannerCallbacks callbacks) {
        bannerCallbacks = callbacks;
    }

    public static void setMrecCallbacks(MrecCallbacks callbacks) {
        mrecCallbacks = callbacks;
    }

    public static void setInterstitialCallbacks(InterstitialCallbacks callbacks) {
        interstitialCallbacks = callbacks;
    }

    public static void setRewardedVideoCallbacks(RewardedVideoCallbacks callbacks) {
        rewardedCallbacks = callbacks;
    }

    public static void setNativeCallbacks(NativeCallbacks callbacks) {
        nativeCallbacks = callbacks;
    }
}
