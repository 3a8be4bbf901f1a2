/*
 * Starts the SDK inside a Robolectric activity against a local ad server fed from a JSON file in
 * src/test/resources, then loads and shows ad units through the SDK's controller. Every callback
 * is recorded as a string, in the order it arrives, so tests can compare whole lists. initSdk must
 * run first: it writes the app key, points the SDK at the server and waits for an init callback.
 * Each server() call repoints WeldeRoAd.serverUrl, so the most recent call decides which data file
 * the SDK talks to.
 */
package io.weldero.mobile.ads

import android.app.Activity
import android.os.Bundle
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.interfaces.AdLoaderListener
import io.weldero.mobile.ads.interfaces.AdShowedListener
import io.weldero.mobile.ads.interfaces.InitAdListener
import io.weldero.mobile.ads.model.ErrorCode
import io.weldero.mobile.ads.model.RewardModel
import io.weldero.mobile.ads.pub.WeldeRoAd
import io.weldero.mobile.ads.pub.WeldeRoAdManager
import io.weldero.mobile.ads.example.Device
import io.weldero.mobile.ads.server.AdServerStandIn
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Drives the SDK the way an app on a device would, against the server stand-in. */
object SdkHarness {
    const val APP_KEY = "test-app-key"
    /**
     * Keyed by data file name. A later test asking for the same file gets the same server
     * instance, not a fresh one.
     */
    private val servers = mutableMapOf<String, AdServerStandIn>()

    /** The server stand-in serving src/test/resources/[data]; the SDK is pointed at the last one asked for. */
    fun server(data: String = "sdk-test-data.json"): AdServerStandIn =
        servers.getOrPut(data) { AdServerStandIn.start(File("src/test/resources/$data")) }
            .also { WeldeRoAd.serverUrl = it.baseUrl() }

    fun runUntil(seconds: Long = 20, done: () -> Boolean) = Device.runUntil(seconds, done)

    /** Starts an activity and initialises the SDK from it against [data]; returns the init callbacks seen. */
    fun initSdk(data: String = "sdk-test-data.json"): Pair<Activity, MutableList<String>> {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // This runs before init below, so the SDK finds the key in the application meta-data under
        // io.weldero.key, as if the manifest declared it.
        shadowOf(activity.packageManager).getInternalMutablePackageInfo(activity.packageName)
            .applicationInfo.metaData = Bundle().apply { putString("io.weldero.key", APP_KEY) }
        val events = mutableListOf<String>()
        server(data)
        WeldeRoAdManager.getInstance().setInitAdListener(object : InitAdListener {
            override fun onDone() { events += "onDone" }
            override fun onError(error: ErrorCode) { events += "onError $error" }
        }).init(activity)
        // Returns on the first init callback, whether it is success or error; the caller asserts
        // which one it was.
        runUntil { events.isNotEmpty() }
        return activity to events
    }

    /** Loads and shows [unitId] with [builder]'s request; returns the callbacks in order. */
    fun loadAndShow(unitId: String, builder: AdRequest.Builder, until: (List<String>) -> Boolean) = drive(unitId, builder, false, until)

    /** Loads [unitId], then shows it once loaded; returns the callbacks in order. */
    fun loadThenShow(unitId: String, builder: AdRequest.Builder, until: (List<String>) -> Boolean) = drive(unitId, builder, true, until)

    /**
     * Shared by both public entry points. Error callbacks are the only strings containing a space,
     * apart from a rewarded close. Example: a rewarded unit closed with a reward yields [onLoaded,
     * onAdShowed, onAdHide reward]; a no-fill yields [load NO_AD].
     */
    private fun drive(unitId: String, builder: AdRequest.Builder, loadFirst: Boolean, until: (List<String>) -> Boolean): List<String> {
        val events = mutableListOf<String>()
        val request = builder.adLoaderListener(object : AdLoaderListener {
            override fun onLoaded() { events += "onLoaded" }
            override fun onError(error: ErrorCode) { events += "load $error" }
        }).adShowedListener(object : AdShowedListener {
            override fun onAdShowed() { events += "onAdShowed" }
            override fun onAdHide(value: RewardModel?) { events += "onAdHide" + (value?.let { " reward" } ?: "") }
            override fun onError(error: ErrorCode) { events += "show $error" }
        }).build()
        val controller = WeldeRoAdManager.getAdController()
        if (!loadFirst) controller.loadAndShow(unitId, request)
        else {
            controller.load(unitId, request)
            // Waits for the load outcome, either onLoaded or a load error, before asking for the
            // show.
            runUntil { events.isNotEmpty() }
            controller.show(unitId, request)
        }
        // The list is returned as soon as until holds, but the listeners keep appending to it
        // afterwards.
        runUntil { until(events) }
        return events
    }
}
