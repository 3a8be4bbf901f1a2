/*
 * Android countdown that mirrors its progress into a CountdownTimer owner. Each tick stores the
 * remaining milliseconds on the owner before invoking the owner's tick callback. The finish
 * invokes the owner's finish callback.
 */
package ads.renderer;

import android.os.CountDownTimer;

public final class RepeatingCountdownTimer extends CountDownTimer {
    public final CountdownTimer owner;

    public RepeatingCountdownTimer(long millisInFuture, CountdownTimer owner, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.owner = owner;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        owner.setMillisRemaining(millisUntilFinished);
        owner.getOnTick().invoke(millisUntilFinished);
    }

    @Override
    public final void onFinish() {
        owner.getOnFinish().invoke();
    }
}
