/*
 * Callback for initialization, reporting completion through onDone or failure through onError with
 * a non-null ErrorCode.
 */
package io.weldero.mobile.ads.interfaces;

import androidx.annotation.Keep;

import io.weldero.mobile.ads.model.ErrorCode;

import org.jetbrains.annotations.NotNull;

@Keep
public interface InitAdListener {

    void onDone();

    void onError(@NotNull ErrorCode error);
}
