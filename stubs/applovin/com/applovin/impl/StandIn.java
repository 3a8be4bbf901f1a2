// Stand-in for the AppLovin MAX SDK: shared helpers of the stand-in classes, not called by the project.
package com.applovin.impl;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;

public final class StandIn {

    /** The network name the stand-in ads report; any name without "Prebid" reads as a plain MAX fill. */
    public static final String NETWORK_NAME = "AppLovin";

    private StandIn() {
    }

    /** Every callback is delivered later on the main looper, never from inside the calling method. */
    public static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    public static boolean isBlank(String adUnitId) {
        return adUnitId == null || adUnitId.trim().isEmpty();
    }

    /** A filled ad. There is no auction, so no revenue is claimed. */
    public static MaxAd ad() {
        return new MaxAd() {
            @Override
            public double getRevenue() {
                return 0.0;
            }

            @Override
            public String getNetworkName() {
                return NETWORK_NAME;
            }
        };
    }

    /** The error a blank unit id gets: MAX's no-fill. */
    public static MaxError noFill() {
        return error(204, "No Fill");
    }

    /** The error for showing an ad that is not loaded. */
    public static MaxError notReady() {
        return error(-24, "Ad not ready");
    }

    /** A rewarded ad pays one unit, labelled with its unit id. */
    public static MaxReward reward(final String adUnitId) {
        return new MaxReward() {
            @Override
            public String getLabel() {
                return adUnitId;
            }

            @Override
            public int getAmount() {
                return 1;
            }
        };
    }

    private static MaxError error(final int code, final String message) {
        return new MaxError() {
            @Override
            public String getMessage() {
                return message;
            }

            @Override
            public String toString() {
                return "MaxError(code=" + code + ", message=" + message + ")";
            }
        };
    }
}
