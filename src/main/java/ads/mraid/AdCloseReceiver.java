/*
 * Finishes the given full-screen ad activity when a broadcast arrives.
 */
package ads.mraid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import io.weldero.mobile.ads.utils.FullScreenAdActivity;

/**
 * Listens for close broadcasts and finishes the ad activity
 */
public final class AdCloseReceiver extends BroadcastReceiver {

    public final FullScreenAdActivity activity;

    public AdCloseReceiver(FullScreenAdActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Every broadcast delivered to this receiver finishes the activity, and the intent's
        // action and extras are not checked.
        activity.finish();
    }

}
