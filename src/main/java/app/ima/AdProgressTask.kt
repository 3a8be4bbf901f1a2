/*
 * Reports the player's current ad progress to every registered callback each time the timer fires.
 */
package app.ima

import java.util.TimerTask

internal class AdProgressTask(private val owner: ImaVideoAdPlayer) : TimerTask() {
    override fun run() {
        val adProgress = owner.adProgress
        for (callback in owner.callbacks) {
            callback.onAdProgress(owner.currentAd!!, adProgress)
        }
    }
}
