/*
 * Handles the Mintegral SDK init result. Success logs, records the app id under the owning network
 * and signals done, while failure logs and reports INIT_ERROR; a null listener is skipped.
 */
package ads.mraid;

import com.mbridge.msdk.out.SDKInitStatusListener;

import io.weldero.mobile.ads.interfaces.InitAdListener;
import io.weldero.mobile.ads.model.ErrorCode;

import kotlin.Pair;

import app.model.AdNetwork;

/**
 * Handles initialization results from the ad network
 * Updates registry state and notifies listeners
 */
public final class MintegralInitCallback implements SDKInitStatusListener {

    public final Pair pair;
    public final InitAdListener listener;
    public final AdNetwork owner;
    public final String appId;

    public MintegralInitCallback(Pair pair, InitAdListener listener, AdNetwork owner, String appId) {
        this.pair = pair;
        this.listener = listener;
        this.owner = owner;
        this.appId = appId;
    }

    @Override
    public final void onInitFail(String message) {
        // The failure message is ignored, and the log lines print the whole pair.
        AdLogger.INSTANCE.logDebug("Mintegral initialize error with " + pair);
        if (listener != null) listener.onError(ErrorCode.INIT_ERROR);
    }

    @Override
    public final void onInitSuccess() {
        AdLogger.INSTANCE.logDebug("Mintegral initialize success with " + pair);
        // Only appId is stored, not the pair, and it is stored before onDone runs.
        AdSdkInitializer.INSTANCE.getInitializedKeys().put(owner, appId);
        if (listener != null) listener.onDone();
    }

}
