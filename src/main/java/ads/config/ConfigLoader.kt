/*
 * Loads an ad init config from a URL on a shared thread pool and turns it into an InitObject.
 * loadAsync submits fetchAndNotify, which downloads the body with download, parses it with
 * parseConfig and passes the result to the listener's initNetworks. Any exception along the way
 * instead raises the WeldeRoAd retry count and calls WeldeRoAd.checkInit. parseConfig also adds
 * each new ad unit it finds to AdRegistry.pendingAds, so it changes shared state as well as
 * building its return value.
 */
package ads.config

import ads.internal.AdNetworkInitializer
import ads.mraid.AdHelper
import ads.mraid.AdLogger
import ads.mraid.AdRegistry
import app.model.AdNetwork
import app.model.AdUnit
import app.model.InitObject
import com.appodeal.ads.ext.getStringOrNull
import io.weldero.mobile.ads.pub.WeldeRoAd
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import org.json.JSONObject

/**
 * Downloads the JSON init config and hands the parsed result to the task listener.
 */
class ConfigLoader(val taskListener: AdNetworkInitializer) {

  companion object {
    /**
     * Shared by every ConfigLoader; a cached pool starts new threads as needed and reuses idle
     * ones, so concurrent loads do not wait for each other.
     */
    val executor: ExecutorService = Executors.newCachedThreadPool()

    fun fetchAndNotify(pair: String, arg: ConfigLoader) {
      try {
        AdLogger.logDebug("Request url Init: $pair")
        val result = download(pair)
        AdLogger.logDebug("Result :$result")
        // Malformed JSON or a missing required key throws JSONException, a failed init like an
        // IOException.
        val initObject = parseConfig(JSONObject(result))
        arg.taskListener.initNetworks(initObject)
      } catch (exc: Exception) {
        // count the failed init and hand it back to WeldeRoAd
        val listener = arg.taskListener
        AdLogger.logDebug("onError .... counterInitError")
        val weldeRoAd = listener.weldeRoAd
        weldeRoAd.retryCount += 7
        // checkInit receives the same WeldeRoAd whose count was just raised, together with the
        // listener's original init listener.
        WeldeRoAd.checkInit(weldeRoAd, listener.initListener)
      }
    }

    fun download(pair: String): String {
      val connection = URL(pair).openConnection() as HttpURLConnection
      try {
        // For HTTP error statuses, inputStream throws an IOException, which reaches the catch in
        // fetchAndNotify.
        val inp = BufferedReader(InputStreamReader(connection.inputStream))
        val sb = StringBuilder()
        var line: String?
        while (inp.readLine().also { line = it } != null) {
          sb.append(line)
        }
        return sb.toString()
      } finally {
        connection.disconnect()
      }
    }

    fun parseConfig(json: JSONObject): InitObject {
      var facebookAppKey = ""
      var admobAppKey = ""
      var appodealAppKey = ""
      var vungleAppKey = ""
      var applovinAppKey = ""
      var yandexAppKey = ""

      var unityAppKey = ""
      var pangleAppKey = ""
      var ironSourceAppKey = ""
      // getJSONObject, getJSONArray and getString throw when a key is absent. This makes data,
      // partners, adUnits and each partner's partnerId and appKeyId required, while the publisher
      // and prebid fields may be missing.
      val data = json.getJSONObject("data")
      val publisherId = data.getStringOrNull("publisherId")

      val accountId = data.getStringOrNull("prebidAccountId") ?: ""
      val hostUrl = data.getStringOrNull("prebidServerUrl") ?: ""
      val partners = data.getJSONArray("partners")
      var i = 0
      // When a partner type appears twice, the later entry's key wins, and partner types not
      // listed are skipped.
      while (i < partners.length()) {
        val partnerId: String = partners.getJSONObject(i).getString("partnerId")
        val appKey: String = partners.getJSONObject(i).getString("appKeyId")
        when (AdHelper.run { partnerId.getPartnerType() }) {
          AdNetwork.ADMOB_NATIVE -> admobAppKey = appKey
          AdNetwork.FAN_NATIVE -> facebookAppKey = appKey
          AdNetwork.APPODEAL -> appodealAppKey = appKey
          AdNetwork.VUNGLE -> vungleAppKey = appKey
          AdNetwork.MAX_LEGACY -> applovinAppKey = appKey
          AdNetwork.YANDEX -> yandexAppKey = appKey
          AdNetwork.UNITY -> unityAppKey = appKey
          AdNetwork.PANGLE_NATIVE_AD -> pangleAppKey = appKey
          else -> {}
        }
        i++
      }
      val adUnitsArray = data.getJSONArray("adUnits")
      i = 0
      while (i < adUnitsArray.length()) {
        val adUnitId = adUnitsArray.getJSONObject(i).getStringOrNull("adUnitId")
        val adFormat = adUnitsArray.getJSONObject(i).getStringOrNull("adFormat")
        // Ad units that lack either field are skipped instead of failing the whole parse.
        if (adUnitId != null && adFormat != null) {
          val adType = AdHelper.run { adFormat.getAdType() }
          val adUnit = AdUnit(adUnitId, adType)
          // Keeps a unit equal to one already pending from being added again, including across
          // repeated loads.
          if (!AdRegistry.pendingAds.contains(adUnit)) {
            AdRegistry.pendingAds.add(adUnit)
          }
        }
        i++
      }
      // Named, since the keys are collected in another order than InitObject declares them.
      return InitObject(
        uaid = facebookAppKey,
        paid = admobAppKey,
        appodealid = appodealAppKey,
        oaid = unityAppKey,
        vungleid = vungleAppKey,
        mintegralid = "",
        max = applovinAppKey,
        inmobi = "",
        yandex = yandexAppKey,
        publisherId = publisherId,
        prebidServerUrl = hostUrl,
        prebidAccountId = accountId
      )
    }
  }

  fun loadAsync(pair: String) {
    // Returns at once, and the result or error reaches taskListener on a pool thread rather than
    // the caller's thread.
    executor.submit { fetchAndNotify(pair, this) }
  }
}
