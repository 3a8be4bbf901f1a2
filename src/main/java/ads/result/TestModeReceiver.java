/*
 * A broadcast receiver that finishes the TestModeActivity it was given whenever a broadcast
 * arrives with a non-null context; it ignores the intent's contents.
 */
package ads.result;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import io.weldero.mobile.testmode.TestModeActivity;

public final class TestModeReceiver extends BroadcastReceiver {
    public final TestModeActivity activity;

    public TestModeReceiver(TestModeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // When the context is null, finish is skipped and the activity stays open.
        if(context != null) {
            activity.finish();
        }
    }
}
