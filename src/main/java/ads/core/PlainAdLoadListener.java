package ads.core;

import ads.internal.WeldeRoAdUtils;
import ads.request.WeldeRoListener;

import io.weldero.mobile.ads.base.AdRequest;

import org.jetbrains.annotations.NotNull;

public final class PlainAdLoadListener implements WeldeRoListener {
    @NotNull
    public final PlainAd loader;
    @NotNull
    public final AdRequest adRequest;

    public PlainAdLoadListener(@NotNull PlainAd loader,
                               @NotNull AdRequest adRequest) {
        this.loader = loader;
        this.adRequest = adRequest;
    }

    /**
     * Hands the request captured at construction to the loader, then removes this listener through
     * WeldeRoAdUtils.
     */
    @Override
    public final void onReady() {
        // Runs before removal, so the loader is notified even if removal triggers further work.
        loader.onAdDismissed(adRequest);
        WeldeRoAdUtils.INSTANCE.removeAdListener(this);
    }
}
