// Stand-in for the Prebid Mobile SDK: only what this project calls.
package org.prebid.mobile.api.eventhandlers;

import android.app.Activity;

import com.google.android.gms.ads.AdValue;

import org.prebid.mobile.eventhandlers.AdEvent;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Lets an interstitial load through the ad server. The stand-in ad server always lets the Prebid
 * bid win, so this handler only hears the events of that load; subclasses override onEvent and
 * call super.
 */
public class CustomGamInterstitialEventHandler {

    /** Told what each shown ad earned; the app assigns it a Kotlin lambda. */
    public Function1<AdValue, Unit> h;

    /** Told about clicks. */
    public AdClickListener i;

    public CustomGamInterstitialEventHandler(Activity activity, String gamAdUnitId) {
    }

    public void onEvent(AdEvent event) {
    }
}
