// Stand-in for the Vungle (Liftoff) Ads SDK: only what this project calls.
package com.vungle.ads.internal;

import java.util.concurrent.atomic.AtomicBoolean;

/** The SDK's initialiser; callers reset its flag by reflection before initialising again. */
public final class VungleInitializer {
    private AtomicBoolean isInitialized = new AtomicBoolean(false);

    private VungleInitializer() {
    }
}
