// Stand-in for the Mintegral SDK: only what this project calls.
package com.mbridge.msdk.out;

import java.util.List;

/** Holder of the native listener interface. */
public final class NativeListener {
    private NativeListener() {
    }

    public interface NativeAdListener {
        void onAdLoaded(List<Campaign> campaigns, int templateType);

        void onAdLoadError(String message);

        void onAdClick(Campaign campaign);

        void onAdFramesLoaded(List frames);

        void onLoggingImpression(int adSourceType);
    }
}
