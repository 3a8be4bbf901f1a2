/*
 * Immutable pairing of an ImaAdProvider with the AdRequest it serves, so the two can later be used
 * together.
 */
package ads.ima.outstream;

import io.weldero.mobile.ads.base.AdRequest;

import org.jetbrains.annotations.NotNull;

public final class PendingAdRequest {
    @NotNull
    public final ImaAdProvider listener;
    @NotNull
    public final AdRequest adRequest;

    public PendingAdRequest(@NotNull ImaAdProvider listener,
                            @NotNull AdRequest adRequest) {
        this.listener = listener;
        this.adRequest = adRequest;
    }
}
