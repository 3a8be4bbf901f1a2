/*
 * Runs a CountDownTimer for a CountdownHelper, forwarding each remaining-millis tick and clearing
 * the helper's running flag at the end.
 */
package ads.mraid;

import android.os.CountDownTimer;

/**
 * Countdown timer that forwards ticks and completion to its CountdownHelper.
 */
public final class TickTimer extends CountDownTimer {

    public final CountdownHelper owner;

    public TickTimer(CountdownHelper owner, long millis, long interval) {
        super(millis, interval);
        this.owner = owner;
    }

    @Override
    public final void onTick(long tick) {
        owner.getOnTickCallback().invoke(tick);
    }

    @Override
    public final void onFinish() {
        CountdownHelper helper = owner;
        // The flag is cleared before the finish callback, so that callback already sees the helper
        // stopped.
        helper.setRunning(false);
        helper.getOnFinishCallback().invoke();
    }

}
