/*
 * Handles the Unity Ads init result. Success logs, records the game id under the owning network in
 * the initializer's map and signals done, while failure logs and reports INIT_ERROR.
 */
package ads.mraid;

import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;

import io.weldero.mobile.ads.interfaces.InitAdListener;
import io.weldero.mobile.ads.model.ErrorCode;

import app.model.AdNetwork;

import ads.admob.StringBuilderLogHelper;

public final class UnityInitListener implements IUnityAdsInitializationListener {

    public final String gameId;
    public final AdNetwork owner;
    public final InitAdListener listener;

    public UnityInitListener(String gameId, AdNetwork owner, InitAdListener listener) {
        this.gameId = gameId;
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public final void onInitializationComplete() {
        StringBuilderLogHelper.logAppended(new StringBuilder("UnityAds initialize success with "), gameId);
        // The entry is stored before onDone, so the listener finds the network already recorded.
        AdSdkInitializer.INSTANCE.getInitializedKeys().put(owner, gameId);
        if (listener != null) listener.onDone();
    }

    @Override
    public final void onInitializationFailed(UnityAds.UnityAdsInitializationError unityAdsInitializationError, String message) {
        // The failure kind and message are not used, and every failure maps to the same
        // INIT_ERROR.
        StringBuilderLogHelper.logAppended(new StringBuilder("UnityAds initialize error with "), gameId);
        if (listener != null) listener.onError(ErrorCode.INIT_ERROR);
    }

}
