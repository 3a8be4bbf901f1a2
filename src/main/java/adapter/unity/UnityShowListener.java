/*
 * Routes Unity Ads show events for one request to the owning reward ad. A start marks the ad shown
 * and writes the test log, and a click reports a metrics event. Completion closes the ad and tells
 * the show listener, while a failure notifies the frequency and show-error handlers.
 */
package adapter.unity;

import android.content.Context;

import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

import io.weldero.mobile.ads.base.AdRequest;
import io.weldero.mobile.ads.interfaces.AdShowedListener;
import io.weldero.mobile.ads.model.ErrorCode;

import app.ads.config.AdEvent2;
import app.model.AdCallback;

/**
 * Listens for display lifecycle events
 * Routes callbacks to appropriate handlers based on event type
 */
public final class UnityShowListener implements IUnityAdsShowListener {

    public final UnityRewardAd owner;
    public final AdRequest request;
    public final Context context;

    public UnityShowListener(UnityRewardAd owner, AdRequest request, Context context) {
        this.owner = owner;
        this.request = request;
        this.context = context;
    }

    @Override
    public final void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError unityAdsShowError, String message) {
        // As for the interstitial, the frequency listener is told before the show error is sent;
        // the error details are ignored.
        AdCallback frequencyListener = owner.getFrequencyListener();
        if (frequencyListener != null) frequencyListener.onResult(null, false);
        owner.notifyShowError(owner.getAdShowedListener(), ErrorCode.SHOW_ERROR);
    }

    @Override
    public final void onUnityAdsShowStart(String placementId) {
        owner.onAdShown(request);
        owner.showTestLog(context);
    }

    @Override
    public final void onUnityAdsShowClick(String placementId) {
        // A click is reported as the Requests event with no extra data.
        owner.reportMetrics(AdEvent2.Requests, null);
    }

    @Override
    public final void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {
        // The completion state is ignored, so a skipped show is closed the same way as a finished
        // one, and the close is recorded before the show listener hears onAdHide.
        owner.onAdClosed(request);
        AdShowedListener listener = owner.getAdShowedListener();
        if (listener != null) {
            listener.onAdHide(null);
        }
    }

}
