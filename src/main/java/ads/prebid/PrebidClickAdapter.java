package ads.prebid;

import org.prebid.mobile.api.eventhandlers.AdClickListener;

import app.ads.config.AdEvent2;

/**
 * Click notifier for rewarded Prebid-backed fullscreen ads.
 *
 * <p>Forwards Prebid click callbacks into the owning rewarded ad click metrics.
 */
public final class PrebidClickAdapter implements AdClickListener {
    public final PrebidRewardAd owner;

    public PrebidClickAdapter(final PrebidRewardAd owner) {
        this.owner = owner;
    }

    /**
     * a() is the click callback. Clicks carry no revenue, hence the null.
     */
    @Override
    public void a() {
        owner.reportMetrics(AdEvent2.Requests, null);
    }
}
