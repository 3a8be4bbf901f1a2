/*
 * Pauses and resumes the host's video view as its activity pauses and resumes, and unregisters
 * itself once the host's activity is destroyed.
 */
package ads.ima.outstream

import android.app.Activity
import android.app.Application
import android.os.Bundle

internal class ActivityLifecycleHandler(val host: ImaVideoPlayerView) : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {
        // Activities match by local class name, so any instance of the same class counts; a null
        // host activity never matches.
        if (host.activity?.localClassName.equals(activity.localClassName)) {
            host.videoView.resume()
        }
    }

    override fun onActivityPaused(activity: Activity) {
        if (host.activity?.localClassName.equals(activity.localClassName)) {
            host.videoView.pause()
        }
    }

    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {
        // Unregistering needs the exact host activity, not just a matching class name.
        if (activity == host.activity) activity.application.unregisterActivityLifecycleCallbacks(this)
    }
}
