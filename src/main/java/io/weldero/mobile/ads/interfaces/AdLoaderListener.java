/*
 * Callback for a load attempt, reporting success or failure with a non-null ErrorCode.
 */
package io.weldero.mobile.ads.interfaces;

import androidx.annotation.Keep;

import io.weldero.mobile.ads.model.ErrorCode;

import org.jetbrains.annotations.NotNull;

@Keep
public interface AdLoaderListener {
    void onLoaded();

    void onError(@NotNull ErrorCode error);
}
