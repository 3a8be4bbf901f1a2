/*
 * Tracks the process and activity lifecycles for the ad holders kept in listeners. register hooks
 * this single object into both the process lifecycle and the application's activity callbacks.
 * Activity creations and destructions move a shared counter up and down. When destructions
 * outnumber creations, every callback of every held ad receives onReady.
 */
package io.weldero.mobile.ads.utils

import ads.internal.WeldeRoAdHolder
import ads.mraid.AdLogger
import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner

object AppStateManager : DefaultLifecycleObserver, Application.ActivityLifecycleCallbacks {

    /**
     * Raised in onActivityCreated and lowered in onActivityDestroyed. It can only drop below zero
     * when an activity created before register ran is later destroyed.
     */
    private var activityCount = 0

    val listeners = ArrayList<WeldeRoAdHolder>()

    /**
     * Set on the first process start and never reset here, so later starts skip that branch.
     */
    private var started = false

    /**
     * Only activities created after this call are counted; earlier ones are still seen when they
     * are destroyed.
     */
    fun register(application: Application) {
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        application.registerActivityLifecycleCallbacks(this)
    }

    override fun onStart(owner: LifecycleOwner) {
        if (!started) {
            started = true
            listeners.forEach { holder ->

            }
        }
    }

    override fun onStop(owner: LifecycleOwner) {

    }


    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activityCount++
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Example: one activity created, then two destroyed gives 1, then 0, then -1, so the block
        // below runs and the count returns to 0.
        activityCount--
        AdLogger.logDebug("onActivityDestroyed : $activityCount")
        // More activities destroyed than created: reset the count and notify every listener
        if (activityCount < 0) {
            activityCount = 0
            listeners.forEach { holder ->
                for (listener in holder.ad.callbacks) {
                    listener.onReady()
                }
            }
        }
    }
}
