/*
 * Application-wide activity callbacks tied to one AdContainerView. Only events from the activity
 * equal to host.context have any effect, and they drive the view's video player.
 */
package ads.ima.outstream

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Pauses and resumes an inline IMA view's video along with the activity that shows it, and
 * unregisters when that activity is destroyed.
 */
internal class ActivityLifecycleListener(val host: AdContainerView) : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {
        // Once registered, every activity in the app reports here, which is why each handler
        // compares against host.context.
        if (activity == host.context) host.videoPlayer.resume()
    }

    override fun onActivityPaused(activity: Activity) {
        if (activity == host.context) host.videoPlayer.pause()
    }

    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {
        // After unregistering on destroy, no further events reach this listener, even from other
        // activities.
        if (activity == host.context) activity.application.unregisterActivityLifecycleCallbacks(this)
    }
}
