/*
 * Abstract hooks for a view's loading state, its error state, and filling it with a loaded ad
 * object.
 */
package io.weldero.mobile.ads.base;

import androidx.annotation.Keep;

import org.jetbrains.annotations.NotNull;

@Keep
public abstract class AdView {

    public abstract void onError();

    public abstract void fillView(@NotNull Object ad);

    public abstract void loading();
}
