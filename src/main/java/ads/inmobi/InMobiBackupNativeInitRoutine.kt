/*
 * Starts InMobi network init with the owner's appKeyId and hands completion to
 * InMobiBackupNativeInitListener, which carries the placement id, request and showOnLoad flag
 * through to the ad load.
 */
package ads.inmobi

import android.content.Context
import io.weldero.mobile.ads.base.AdRequest
import ads.mraid.AdSdkInitializer
import app.model.AdNetwork

class InMobiBackupNativeInitRoutine(
    private val context: Context,
    private val owner: InMobiNativeFullScreenAd,
    private val placementId: Long,
    private val request: AdRequest,
    private val showOnLoad: Boolean
) {
    fun run() {
        AdSdkInitializer.initNetwork(
            context,
            AdNetwork.INMOBI,
            owner.appKeyId,
            InMobiBackupNativeInitListener(
                owner, context, placementId, request,
                showOnLoad
            )
        )
    }
}
