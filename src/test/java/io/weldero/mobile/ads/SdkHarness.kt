package io.weldero.mobile.ads

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.interfaces.AdLoaderListener
import io.weldero.mobile.ads.interfaces.AdShowedListener
import io.weldero.mobile.ads.interfaces.InitAdListener
import io.weldero.mobile.ads.model.ErrorCode
import io.weldero.mobile.ads.model.RewardModel
import io.weldero.mobile.ads.pub.WeldeRoAd
import io.weldero.mobile.ads.pub.WeldeRoAdManager
import io.weldero.mobile.ads.server.AdServerStandIn
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.concurrent.TimeUnit

/** Drives the SDK the way an app on a device would, against the server stand-in. */
object SdkHarness {
    const val APP_KEY = "test-app-key"
    val server: AdServerStandIn by lazy { AdServerStandIn.start(File("src/test/resources/sdk-test-data.json")) }

    /** Turns the main looper until [done] holds, while the SDK's threads talk to the server. */
    fun runUntil(done: () -> Boolean) {
        val deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(20)
        while (!done() && System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
            Thread.sleep(5)
        }
    }

    /** Starts an activity and initialises the SDK from it; returns the init callbacks seen. */
    fun initSdk(): Pair<Activity, MutableList<String>> {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        shadowOf(activity.packageManager).getInternalMutablePackageInfo(activity.packageName)
            .applicationInfo.metaData = Bundle().apply { putString("io.weldero.key", APP_KEY) }
        val events = mutableListOf<String>()
        WeldeRoAd.serverUrl = server.baseUrl()
        WeldeRoAdManager.getInstance().setInitAdListener(object : InitAdListener {
            override fun onDone() { events += "onDone" }
            override fun onError(error: ErrorCode) { events += "onError $error" }
        }).init(activity)
        runUntil { events.isNotEmpty() }
        return activity to events
    }

    /** Loads and shows [unitId] with [builder]'s request; returns the callbacks in order. */
    fun loadAndShow(unitId: String, builder: AdRequest.Builder, until: (List<String>) -> Boolean): List<String> {
        val events = mutableListOf<String>()
        val request = builder.adLoaderListener(object : AdLoaderListener {
            override fun onLoaded() { events += "onLoaded" }
            override fun onError(error: ErrorCode) { events += "load $error" }
        }).adShowedListener(object : AdShowedListener {
            override fun onAdShowed() { events += "onAdShowed" }
            override fun onAdHide(value: RewardModel?) { events += "onAdHide" }
            override fun onError(error: ErrorCode) { events += "show $error" }
        }).build()
        WeldeRoAdManager.getAdController().loadAndShow(unitId, request)
        runUntil { until(events) }
        return events
    }
}
