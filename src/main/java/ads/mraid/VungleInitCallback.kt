/*
 * Receives the Vungle SDK init result for one app id. On success it records the app id under the
 * network in AdSdkInitializer.initializedKeys before logging and calling onDone. On failure it
 * logs and reports INIT_ERROR.
 */
package ads.mraid

import app.model.AdNetwork
import com.vungle.ads.InitializationListener
import com.vungle.ads.VungleError
import ads.admob.StringBuilderLogHelper
import io.weldero.mobile.ads.interfaces.InitAdListener
import io.weldero.mobile.ads.model.ErrorCode

internal class VungleInitCallback(
    private val appId: String,
    private val adNetwork: AdNetwork,
    private val listener: InitAdListener?
) : InitializationListener {
    override fun onSuccess() {
        AdSdkInitializer.initializedKeys[adNetwork] = appId
        StringBuilderLogHelper.logAppended(StringBuilder("VungleAds initialize success with "), appId)
        listener?.onDone()
    }

    /**
     * The VungleError details are dropped, and initializedKeys is not updated for this network.
     */
    override fun onError(vungleError: VungleError) {
        StringBuilderLogHelper.logAppended(StringBuilder("VungleAds initialize error with "), appId)
        listener?.onError(ErrorCode.INIT_ERROR)
    }
}
