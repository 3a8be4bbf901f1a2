/*
 * Turns Unity Ads load outcomes into calls on the owning reward ad, carrying the auto-show flag
 * and the request given at construction.
 */
package adapter.unity;

import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.UnityAds;

import io.weldero.mobile.ads.base.AdRequest;

/**
 * Forwards Unity Ads load results to the owning ad.
 */
public final class UnityLoadListener implements IUnityAdsLoadListener {

    public final UnityRewardAd owner;
    public final boolean autoShow;
    public final AdRequest request;

    public UnityLoadListener(UnityRewardAd owner, boolean autoShow, AdRequest request) {
        this.owner = owner;
        this.autoShow = autoShow;
        this.request = request;
    }

    @Override
    public final void onUnityAdsAdLoaded(String placementId) {
        owner.onLoadResult(autoShow, request, true);
    }

    @Override
    public final void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError unityAdsLoadError, String message) {
        // Every load failure is routed to onLoadTimeout, and the placement id, error kind and
        // message are not used.
        owner.onLoadTimeout(request);
    }

}
