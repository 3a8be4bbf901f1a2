/*
 * Receives the Pangle SDK init result for one app id. On success it logs, records the app id under
 * the network in AdSdkInitializer.initializedKeys and calls onDone. On failure it logs and reports
 * INIT_ERROR.
 */
package ads.mraid

import app.model.AdNetwork
import com.bytedance.sdk.openadsdk.api.init.PAGSdk
import ads.admob.StringBuilderLogHelper
import io.weldero.mobile.ads.interfaces.InitAdListener
import io.weldero.mobile.ads.model.ErrorCode

internal class PangleInitCallback(
    private val appId: String,
    private val adNetwork: AdNetwork,
    private val listener: InitAdListener?
) : PAGSdk.PAGInitCallback {
    override fun success() {
        StringBuilderLogHelper.logAppended(StringBuilder("PAGSdk initialize success with "), appId)
        AdSdkInitializer.initializedKeys[adNetwork] = appId
        listener?.onDone()
    }

    /**
     * The code and message are not passed on, and initializedKeys is left unchanged for this
     * network.
     */
    override fun fail(code: Int, msg: String) {
        StringBuilderLogHelper.logAppended(StringBuilder("PAGSdk initialize error with "), appId)
        listener?.onError(ErrorCode.INIT_ERROR)
    }
}
