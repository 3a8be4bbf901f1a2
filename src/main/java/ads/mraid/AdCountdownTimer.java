/*
 * Drives an AdCountdown from an Android CountDownTimer, pushing the remaining time and the
 * completion into its callbacks.
 */
package ads.mraid;

import android.os.CountDownTimer;

/**
 * Android timer wrapper for countdown functionality
 * Updates AdCountdown state on each interval
 */
public final class AdCountdownTimer extends CountDownTimer {

    public final AdCountdown owner;

    public AdCountdownTimer(long millisInFuture, AdCountdown owner, long tick) {
        super(millisInFuture, tick);
        this.owner = owner;
    }

    @Override
    public final void onTick(long tick) {
        AdCountdown timer = owner;
        // The remaining millis are stored before the tick callback runs, so that callback reads an
        // up-to-date value.
        timer.setMillisLeft(tick);
        timer.getTick().invoke(tick);
    }

    @Override
    public final void onFinish() {
        owner.getFinish().invoke();
    }

}
