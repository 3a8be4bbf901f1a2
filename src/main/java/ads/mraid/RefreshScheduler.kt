/*
 * Keeps, for each view, the refresh runnables posted on it. Scheduling a refresh cancels the
 * pending ones at the same or a later index, and entries for views no longer attached to a window
 * are dropped.
 */
package ads.mraid

import android.view.View

object RefreshScheduler {
    private val refreshTimesByView = hashMapOf<View, MutableList<RefreshTime>>()

    fun scheduleRefresh(view: View, refreshTime: RefreshTime, delay: Long) {
        // Drops detached views.
        refreshTimesByView.keys.filter { !it.isAttachedToWindow }
            .toMutableList().also { refreshTimesByView.keys.removeAll(it.toSet()) }
        // An index of -1 schedules nothing, though detached views have already been pruned.
        if (refreshTime.index == -1L) return
        // A new view's list is seeded with refreshTime itself; the filter below then removes it
        // and it is added again, so it appears once.
        val refreshTimes = refreshTimesByView.getOrPut(view) { mutableListOf(refreshTime) }
        // Cancel every pending refresh at or after the new index before scheduling it
        val willRemove = refreshTimes.filter { it.index >= refreshTime.index }
        willRemove.forEach { view.removeCallbacks(it.runnable) }
        refreshTimes.removeAll(willRemove)
        view.removeCallbacks(refreshTime.runnable)
        refreshTimes.add(refreshTime)
        view.postDelayed(refreshTime.runnable, delay)
    }
}
