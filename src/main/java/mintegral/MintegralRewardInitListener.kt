/*
 * Finishes a MintegralRewardAd load once network initialisation reports back. On success it
 * creates an MBRewardVideoHandler from the owner's credentials, attaches a RewardVideoAdListener
 * carrying showOnLoad, and starts loading. PA_Loaded is reported right after load() is called, not
 * when the video arrives. An init error hands the request to the owner's onLoadTimeout.
 */
package mintegral

import android.content.Context

import com.mbridge.msdk.out.MBRewardVideoHandler

import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.interfaces.InitAdListener
import io.weldero.mobile.ads.model.ErrorCode

import app.ads.config.AdEvent2

internal class MintegralRewardInitListener(
    private val context: Context,
    private val request: AdRequest,
    private val owner: MintegralRewardAd,
    private val showOnLoad: Boolean
) : InitAdListener {

    override fun onDone() {
        owner.rewardHandler = MBRewardVideoHandler(
            context,
            owner.credentials.firstPart,
            owner.credentials.secondPart
        )
        owner.rewardHandler?.setRewardVideoListener(
            RewardVideoAdListener(context, request, owner, showOnLoad)
        )
        owner.rewardHandler?.load()
        owner.reportMetrics(AdEvent2.PA_Loaded, null)
    }

    override fun onError(code: ErrorCode) {
        owner.onLoadTimeout(request)
    }
}
