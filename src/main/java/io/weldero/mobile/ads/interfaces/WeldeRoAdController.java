package io.weldero.mobile.ads.interfaces;

import androidx.annotation.Keep;
import io.weldero.mobile.ads.base.AdRequest;
import org.jetbrains.annotations.NotNull;

/**
 * Loads and shows ads: returned by WeldeRoAdManager.getAdController() once the SDK is initialised.
 */
@Keep
public interface WeldeRoAdController {
    /** Loads the unit's ad; the request's AdLoaderListener hears onLoaded or onError. */
    void load(@NotNull String adUnitId, @NotNull AdRequest request);

    /** Shows the ad the unit has loaded, reporting to the request's AdShowedListener. */
    void show(@NotNull String adUnitId, @NotNull AdRequest request);

    /** Loads the unit's ad and shows it as soon as it is loaded. */
    void loadAndShow(@NotNull String adUnitId, @NotNull AdRequest request);

    /** Removes the ad from the request's view. */
    void clearView(@NotNull AdRequest request);
}
