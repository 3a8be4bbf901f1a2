package ads.internal

import io.weldero.mobile.ads.interfaces.InitAdListener

/**
 * Dispatches the SDK init done callback.
 */
class InitDoneJob(
    private val listener: InitAdListener?
) {
    fun run() {
        // A null listener makes this a no-op.
        listener?.onDone()
    }
}
