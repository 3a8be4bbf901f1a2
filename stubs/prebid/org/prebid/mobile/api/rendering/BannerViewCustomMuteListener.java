// Stand-in for the Prebid Mobile SDK: only what this project calls.
package org.prebid.mobile.api.rendering;

import org.prebid.mobile.api.exceptions.AdException;

public interface BannerViewCustomMuteListener {
    /** The banner loaded. */
    void a(BannerViewCustomMute bannerView);

    void onAdClicked();

    void onAdClosed();

    void onAdFailed(AdException exception);
}
