/*
 * Static holder of an app key id, whose private field getAppKeyId exposes for reading.
 */
package io.weldero.mobile.testmode;

import androidx.annotation.Keep;

import org.jetbrains.annotations.NotNull;

public final class DevModeFunction {
    @Keep
    @NotNull
    private static String appKeyId = "";
    public static String getAppKeyId() {
        return appKeyId;
    }
}
