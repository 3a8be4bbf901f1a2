// Stand-in for the Prebid Mobile SDK: only what this project calls.
package org.prebid.mobile.eventhandlers;

import android.content.Context;

import org.prebid.mobile.AdSize;

/**
 * Lets a banner load through the ad server. The stand-in ad server always lets the Prebid bid
 * win, so this handler only hears the events of that load (see AdEvent); subclasses override
 * onEvent and call super.
 */
public class GamBannerEventHandler {

    private final AdSize[] adSizes;

    /**
     * Context and gamAdUnitId go unused here; the real handler needs both.
     */
    public GamBannerEventHandler(Context context, String gamAdUnitId, AdSize[] adSizes) {
        this.adSizes = adSizes != null ? adSizes : new AdSize[0];
    }

    public AdSize[] getAdSizes() {
        return adSizes;
    }

    public void onEvent(AdEvent event) {
    }

    public void destroy() {
    }
}
