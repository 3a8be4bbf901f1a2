/*
 * Callback for showing an ad. It reports the show, the hide with an optional RewardModel that may
 * be null, and errors as a non-null ErrorCode.
 */
package io.weldero.mobile.ads.interfaces;

import androidx.annotation.Keep;

import io.weldero.mobile.ads.model.ErrorCode;
import io.weldero.mobile.ads.model.RewardModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Keep
public interface AdShowedListener {

    void onAdShowed();

    void onAdHide(@Nullable RewardModel value);

    void onError(@NotNull ErrorCode error);
}
