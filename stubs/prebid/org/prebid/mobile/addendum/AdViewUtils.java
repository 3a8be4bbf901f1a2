// Stand-in for the Prebid Mobile SDK: only what this project calls.
package org.prebid.mobile.addendum;

import android.os.Handler;
import android.os.Looper;

import org.prebid.mobile.PrebidNativeAd;
import org.prebid.mobile.PrebidNativeAdListener;
import org.prebid.mobile.Util;

public final class AdViewUtils {

    private AdViewUtils() {
    }

    /**
     * Finds the native bid an ad-server ad carries. Only a Bundle can carry its cache id here;
     * any other ad object is reported as not found. The result is posted on the main looper.
     */
    public static void findNative(Object adObject, PrebidNativeAdListener listener) {
        // Prebid searches the ad's content; this stub only reads a saved Bundle cache id.
        PrebidNativeAd ad = PrebidNativeAd.create(Util.cacheIdOf(adObject));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ad != null) {
                listener.onPrebidNativeLoaded(ad);
            } else {
                listener.onPrebidNativeNotFound();
            }
        });
    }
}
