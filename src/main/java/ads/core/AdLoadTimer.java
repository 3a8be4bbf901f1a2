/*
 * One-shot load timeout for a single request. When the countdown ends, the ad gets onLoadTimeout
 * with the captured request. Ticks every 100 ms are ignored.
 */
package ads.core;

import android.os.CountDownTimer;

import io.weldero.mobile.ads.base.AdRequest;
import io.weldero.mobile.ads.base.BaseAd;

import ads.mraid.AdLogger;

import org.jetbrains.annotations.NotNull;

public final class AdLoadTimer extends CountDownTimer {
    @NotNull
    public final BaseAd ad;
    @NotNull
    public final AdRequest adRequest;

    public AdLoadTimer(long millisInFuture, @NotNull BaseAd ad,
                       @NotNull AdRequest adRequest) {
        super(millisInFuture, 100);
        this.ad = ad;
        this.adRequest = adRequest;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
    }

    @Override
    public final void onFinish() {
        AdLogger.logDebug("call onFinish");
        // The timeout fires only while the ad still holds a load timer and has not loaded.
        if (ad.getLoadTimer() != null && !ad.getLoaded()) {
            ad.onLoadTimeout(adRequest);
        }
    }
}
