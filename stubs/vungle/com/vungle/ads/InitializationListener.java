// Stand-in for the Vungle (Liftoff) Ads SDK: only what this project calls.
package com.vungle.ads;

/** Told how initialisation ended. */
public interface InitializationListener {
    void onSuccess();

    void onError(VungleError vungleError);
}
