/*
 * Receives the asynchronous Outbrain fetch result for one load call and reports it to its
 * OutbrainNativeAd. A non-empty response stores its first recommendation and calls onLoadResult;
 * an empty response or a failure both end in onLoadTimeout.
 */
package app.outbrain

import com.outbrain.OBSDK.Entities.OBRecommendationsResponse
import com.outbrain.OBSDK.FetchRecommendations.RecommendationsListener
import io.weldero.mobile.ads.base.AdRequest

class OutbrainRecommendationsListener(
    val ad: OutbrainNativeAd,
    val request: AdRequest,
    val showOnLoad: Boolean,
) :
    RecommendationsListener {
    override fun onOutbrainRecommendationsSuccess(response: OBRecommendationsResponse) {
        if (response.all.isNotEmpty()) {
            ad.recommendation = response[0]
            // success carries showOnLoad, not the fetch outcome.
            ad.onLoadResult(success = showOnLoad, request = request, isNormalRequestType = false)
        } else {
            ad.onLoadTimeout(request)
        }
    }

    override fun onOutbrainRecommendationsFailure(ex: Exception) {
        ad.onLoadTimeout(request)
    }
}
