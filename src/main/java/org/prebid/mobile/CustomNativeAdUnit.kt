/*
 * Extends NativeAdUnit with a factory for a BidRequesterListener that records Prebid results
 * before passing a result code to the caller's listener. On completion it stores the response on
 * this unit and on the shared BidStatusTracker, logs each targeting pair of the winning bid,
 * applies targeting and the cached winning-bid id to adObject, fires the winning bid's nurl, and
 * reports SUCCESS, even for a null response. On error it clears the stored response, passes null
 * targeting to Util.apply and converts the exception into a result code.
 */
package org.prebid.mobile

import ads.admob.StringBuilderLogHelper
import ads.mraid.AdLogger
import ads.mraid.BidStatusTracker
import org.prebid.mobile.api.exceptions.AdException
import org.prebid.mobile.rendering.bidding.data.bid.BidResponse
import org.prebid.mobile.rendering.bidding.listeners.BidRequesterListener
import org.prebid.mobile.rendering.networking.tracking.ServerConnection

class CustomNativeAdUnit(configId: String, val prebidHelper: BidStatusTracker) :
    NativeAdUnit(configId) {
    fun createBidListener(originalListener: OnCompleteListener): BidRequesterListener{
        return object : BidRequesterListener {
            override fun onFetchCompleted(bidResponse: BidResponse?) {
                this@CustomNativeAdUnit.bidResponse = bidResponse
                AdLogger.logDebug("updateBidResponse")
                prebidHelper.bidResponse = bidResponse

                bidResponse?.winningBid?.let { winningBid ->
                    val iter: Iterator<Map.Entry<String, String>> = HashMap(winningBid.prebid.targeting).entries.iterator()
                    while (iter.hasNext()) {
                        val item: Map.Entry<String, String> = iter.next()
                        StringBuilderLogHelper.logAppended(
                            StringBuilder("key :").append(item.key).append(" - values : "),
                            item.value
                        )
                    }
                }


                Util.apply(bidResponse?.targeting, adObject)
                Util.saveCacheId(
                    CacheManager.save(bidResponse?.winningBidJson), adObject
                )

                // Win notice, sent without waiting for a reply, only when a winning bid has an
                // nurl.
                bidResponse?.winningBid?.nurl?.let {
                    ServerConnection.fireAndForget(it)
                }
                originalListener.onComplete(ResultCode.SUCCESS)
            }

            override fun onError(e: AdException) {
                this@CustomNativeAdUnit.bidResponse = null

                Util.apply(null, adObject)

                // The error reaches the caller as a ResultCode through convertToResultCode, not as
                // the exception itself.
                originalListener.onComplete(convertToResultCode(e))
            }
        }
    }
}
