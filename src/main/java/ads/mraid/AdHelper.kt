/*
 * Turns server JSON and cached preferences into ad configuration for an ad SDK. fetchGeoCountry
 * refreshes a country code in PrefsStore under TAG_SAVE_GEO at most once a day, and getCountry
 * reads it back, falling back to the default locale. checkTestDevice sets the AdLogger flags
 * forceLogging and verboseLogging. Those flags later change what md5 returns and whether parsed ad
 * content is marked as a test ad. Extension functions convert between string codes, AdFormat,
 * AdNetwork and the banner and native size types, and buildAdConfig uses them to map one JSON
 * config object into an AdConfig2 with a nested PrebidConfig.
 */
package ads.mraid

import android.content.Context
import android.content.res.Configuration
import android.net.Uri
import ads.config.DeviceRegistrar
import ads.config.DeviceTestListFetch
import ads.request.AdInfo
import app.model.AdConfig2
import app.model.PrebidConfig
import app.model.AdData
import app.model.AdContent
import app.model.AdFormat
import app.model.AdNetwork
import app.model.PrebidAdServer
import app.model.AdNetworkBounds
import app.model.BidStatus
import app.model.DeliveryMode
import app.model.ImageType
import app.model.PrebidNativeImageMode
import app.model.PrebidPartnerUnit
import app.model.VideoData
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.base.BannerAdRequest
import io.weldero.mobile.ads.base.NativeAdRequest
import io.weldero.mobile.ads.pub.WeldeRoAd
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

object AdHelper {
    /**
     * Any exception, including a body that is not valid JSON, is printed and swallowed, and the
     * previously stored values stay in place. A null fetch result returns before the timestamp is
     * written, so the next call tries again.
     */
    suspend fun fetchGeoCountry() {
        try {
            // -1 means no successful fetch has been stored yet, and the check below always treats
            // that as stale.
            val lastCheckTime = PrefsStore.sharedPreferences.getLong("TAG_SAVE_LOAD_TIME", -1)
            // Example: a stored time 20 hours before now gives toDays of 0, so the call returns
            // early; 30 hours gives 1, and a new fetch runs.
            val currentDateTime = Calendar.getInstance().timeInMillis
            // The stored geo code is refreshed at most once a day
            if (TimeUnit.MILLISECONDS.toDays(currentDateTime - lastCheckTime) < 1 && lastCheckTime != -1L) return
            // The address goes through WeldeRoAd.resolveUrl first, and the fetch runs on
            // Dispatchers.IO so the calling dispatcher is not blocked by network I/O.
            val url = WeldeRoAd.resolveUrl("https://ip2geo.geoservice.example/detail")
            val result = withContext(Dispatchers.IO) { UrlFetcher(url).fetch() } ?: return
            // A body without code makes optString return an empty string, and that empty string is
            // then stored as the country.
            val code = JSONObject(result).optString("code") ?: return
            // The country and the load time are written in two separate edits, with the time last,
            // so a failure between them leaves the next call free to fetch again.
            PrefsStore.sharedPreferences.edit()
                .putString("TAG_SAVE_GEO", code)
                .apply()
            PrefsStore.sharedPreferences.edit().putLong("TAG_SAVE_LOAD_TIME", System.currentTimeMillis())
                .apply()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Looks up an id in the Google Services content provider, turns it from decimal into
     * hexadecimal and sends it with appKey to DeviceTestListFetch. A failed fetch turns both
     * AdLogger flags off, so forced or verbose logging is only enabled by a successful answer.
     * Exceptions thrown by the query itself are not caught here.
     */
    suspend fun checkTestDevice(context: Context, appKey: String) {
        val URI = Uri.parse("content://com.google.android.gsf.gservices")
        val ID = "android_id"
        val cursor = context.contentResolver.query(URI, null, null, arrayOf(ID), null)
        // The id is null when there is no cursor, no first row, fewer than two columns, or a value
        // that is not a decimal Long; each branch that holds a cursor closes it.
        val deviceId: String? = if (null == cursor) {
            null
        } else if (!cursor.moveToFirst() || cursor.columnCount < 2) {
            cursor.close()
            null
        } else try {
            val androidIdGsf: String? = cursor.getString(1)
            // Example: the text 255 becomes ff, and text that does not parse as a Long gives null.
            val deviceIdTmp = androidIdGsf?.toLongOrNull()?.toString(16)
            cursor.close()
            deviceIdTmp
        } catch (e: NumberFormatException) {
            cursor.close()
            null
        }
        // A null id is sent as an empty string.
        val device = DeviceTestListFetch(
            WeldeRoAd.resolveUrl("https://cdn.adsdk.example/test-mode/check-device"),
            deviceId.orEmpty(),
            appKey,
            DeviceRegistrar()
        ).fetch()
        // isAmDevice sets forceLogging, and isPubDevice sets verboseLogging.
        if (device.isSuccess) {
            AdLogger.forceLogging = device.getOrThrow().isAmDevice
            AdLogger.verboseLogging = device.getOrThrow().isPubDevice
        }

        if (device.isFailure) {
            AdLogger.forceLogging = false
            AdLogger.verboseLogging = false
        }

    }

    /**
     * When forceLogging is on, the input is returned unchanged. Otherwise the UTF-8 bytes are
     * hashed, and each byte is written as two lowercase hex digits, giving 32 characters. If the
     * MD5 algorithm is unavailable, the result is an empty string.
     */
    fun md5(s: String): String {
        if (AdLogger.forceLogging) {
            return s
        }

        var md5 = ""
        try {
            val digest = MessageDigest.getInstance("MD5")
            val digestBytes = digest.digest(s.toByteArray(charset("UTF-8")))
            val hexString = StringBuffer()
            for (b in digestBytes) {
                // Masking with 0xff maps a signed byte into 0..255; example: byte -1 becomes 255,
                // written ff, and byte 10 becomes a, which is padded to 0a.
                var a = (b.toInt() and 0xff).toString(16)
                if (a.length < 2) a = "0$a"
                hexString.append(a)
            }
            md5 = hexString.toString()
        } catch (ignored: NoSuchAlgorithmException) {
        }
        return md5
    }

    /**
     * The masked size class is compared as a number, so large and extra-large layouts both count
     * as tablets.
     */
    fun Context.isTablet(): Boolean {
        return (resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
    }

    /**
     * Returns the code stored by fetchGeoCountry, or the default locale's country when nothing is
     * stored, when the stored value is null, or when reading preferences throws.
     */
    fun getCountry(): String {
        try {
            return PrefsStore.sharedPreferences.getString(
                "TAG_SAVE_GEO",
                Locale.getDefault().country
            )
                ?: Locale.getDefault().country
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return Locale.getDefault().country
    }

    fun appName(context: Context) {
        context.applicationInfo.loadLabel(context.packageManager).toString()
    }

    /**
     * Example: listOf("a", "b") gives skipConfigs[]=a&skipConfigs[]=b, and an empty list gives an
     * empty string.
     */
    fun List<String>.getParams(): String {
        return joinToString("&") { "skipConfigs[]=${it}" }
    }

    /**
     * Matching is case-sensitive except for VAST, which accepts both VAST and vast. VAST and video
     * both map to IMA, and any other text, including an empty string, becomes Custom.
     */
    fun String.getAdType(): AdFormat {
        return when (this) {
            "VAST", "VAST".lowercase(Locale.ROOT) -> AdFormat.IMA
            "banner" -> AdFormat.Banner
            "interstitial" -> AdFormat.Interstitial
            "rewarded" -> AdFormat.Reward
            "open" -> AdFormat.Appopen
            "native" -> AdFormat.Native
            "video" -> AdFormat.IMA
            else -> AdFormat.Custom
        }
    }

    /**
     * Reverses String.getAdType for the named formats, but IMA always comes back as video, so a
     * VAST string does not round-trip.
     */
    fun AdFormat.getAdType(): String {
        return when (this) {
            AdFormat.Banner -> "banner"
            AdFormat.Appopen -> "open"
            AdFormat.Interstitial -> "interstitial"
            AdFormat.Native -> "native"
            AdFormat.Reward -> "rewarded"
            AdFormat.IMA -> "video"
            AdFormat.Custom -> "custom"
            else -> "custom"
        }
    }

    /**
     * An unknown or empty partner id maps to Weldero.
     */
    fun String.getPartnerType(): AdNetwork = when (this) {
        "yandex" -> AdNetwork.YANDEX
        "admob" -> AdNetwork.ADMOB_NATIVE
        "vungle" -> AdNetwork.VUNGLE
        "max" -> AdNetwork.MAX_LEGACY
        "unity" -> AdNetwork.UNITY
        "mintegral" -> AdNetwork.MINTEGRAL
        "pangle" -> AdNetwork.PANGLE_NATIVE_AD
        "inmobi" -> AdNetwork.INMOBI
        "appodeal" -> AdNetwork.APPODEAL
        "outbrain" -> AdNetwork.OUTBRAIN
        "ortb" -> AdNetwork.TAPTAP
        "fan" -> AdNetwork.FAN_NATIVE
        "prebid" -> AdNetwork.PREBID
        else -> AdNetwork.DIRECT
    }

    /**
     * A native request reports its own sizeType, and a banner request has its Medium, Big or Full
     * tag converted. Any other tag, a null tag, or any other request type falls back to Small.
     */
    fun AdRequest.getType(): NativeAdRequest.Type {
        return when (this) {
            is NativeAdRequest -> this.sizeType
            is BannerAdRequest -> when (this.tag) {
                BannerAdRequest.AdTag.Medium -> NativeAdRequest.Type.Medium
                BannerAdRequest.AdTag.Big -> NativeAdRequest.Type.Big
                BannerAdRequest.AdTag.Full -> NativeAdRequest.Type.Full
                else -> NativeAdRequest.Type.Small
            }

            else -> NativeAdRequest.Type.Small
        }
    }

    /**
     * Mirrors getType. A banner's tag is used directly, with Small for null, and a native sizeType
     * is converted to the tag of the same name.
     */
    fun AdRequest.getTag(): BannerAdRequest.AdTag {
        return when (this) {
            is BannerAdRequest -> this.tag ?: BannerAdRequest.AdTag.Small
            is NativeAdRequest -> when (this.sizeType) {
                NativeAdRequest.Type.Medium -> BannerAdRequest.AdTag.Medium
                NativeAdRequest.Type.Big -> BannerAdRequest.AdTag.Big
                NativeAdRequest.Type.Full -> BannerAdRequest.AdTag.Full
                else -> BannerAdRequest.AdTag.Small
            }

            else -> BannerAdRequest.AdTag.Small
        }
    }

    /**
     * Banner and native requests each carry their own colorCTA; any other request type gets -1.
     */
    fun AdRequest.getColorCTA(): Int {
        return when (this) {
            is BannerAdRequest -> this.colorCTA
            is NativeAdRequest -> this.colorCTA
            else -> -1
        }
    }

    /**
     * Same dispatch as getColorCTA, returning the background resource, or -1 for other request
     * types.
     */
    fun AdRequest.getStyle(): Int {
        return when (this) {
            is BannerAdRequest -> this.backgroundResource
            is NativeAdRequest -> this.backgroundResource
            else -> -1
        }
    }

    /**
     * Each entry becomes key,maxShow,maxTime,currentShow,startTime, and entries are joined by
     * semicolons in map iteration order; example: key x with 3, 60000, 1 and 0 gives
     * x,3,60000,1,0.
     */
    fun Map<String, SkipAdUnit>.getCache(): String {
        return entries.joinToString(";") { "${it.key},${it.value.maxShow},${it.value.maxTime},${it.value.currentShow},${it.value.startTime}" }
    }

    /**
     * Same format as getCache, but for HashMap receivers, whose iteration order is not defined.
     */
    fun HashMap<String, SkipAdUnit>.getPartner(): String {
        return entries.joinToString(";") { "${it.key},${it.value.maxShow},${it.value.maxTime},${it.value.currentShow},${it.value.startTime}" }
    }

    /**
     * Top-level fields are read with opt methods and defaults, so missing keys do not throw. A
     * prebidConfig or adContent string that is not valid JSON, or a non-object entry in
     * partnerUnits, makes the whole call throw. prebidMethod and partnerUnitType together decide
     * whether the config is bidding, and that changes where the unit id, ad code and app key come
     * from.
     */
    fun buildAdConfig(
        config: JSONObject,
        adInfo: AdInfo,
        isFallbackConfig: Boolean
    ): AdConfig2 = with(config) {
        val partnerUnitType = optString("partnerUnitType", DeliveryMode.AUTO.name)
        val vastContent = optString("vastContent")
        val adContent = optString("adContent")
        val adType = optString("adFormat", AdFormat.Custom.getAdType())
        val configId = optString("configId", "")
        val partnerFormat = optString("partnerUnitFormat", AdFormat.Custom.getAdType())
        // Missing or non-positive values become -1. The two time values are multiplied by 1000, so
        // a refreshTime of 30 becomes 30000.
        val maxImpressionsPerUser = optLong("maxImpressionsPerUser").takeIf { it > 0 } ?: -1L
        val maxImpressionTime = optLong("maxImpressionTime").takeIf { it > 0 }?.let { it * 1000 }
            ?: -1L
        val refreshTime = optLong("refreshTime").takeIf { it > 0 }?.let { it * 1000 } ?: -1L
        // The when subject is a constant, so a missing partnerId always falls back to "weldero".
        val type: String = optString("partnerId", when (AdNetwork.DIRECT) {
            AdNetwork.TAPTAP -> "ortb"
            AdNetwork.PANGLE_NATIVE_AD -> "pangle"
            AdNetwork.FAN_NATIVE -> "fan"
            AdNetwork.OUTBRAIN -> "outbrain"
            AdNetwork.YANDEX -> "yandex"
            AdNetwork.ADMOB_NATIVE -> "admob"
            AdNetwork.MAX_LEGACY -> "max"
            AdNetwork.UNITY -> "unity"
            AdNetwork.VUNGLE -> "vungle"
            AdNetwork.APPODEAL -> "appodeal"
            AdNetwork.MINTEGRAL -> "mintegral"
            AdNetwork.INMOBI -> "inmobi"
            AdNetwork.PREBID -> "prebid"
            else -> "weldero"
        })
        val partnerUnitId = optString("partnerUnitId", "")
        val maxLoadTime = optLong("maxLoadTime").takeIf { it > 0 } ?: -1L
        // adCode falls back to the top-level partnerUnitId when absent.
        val adCode = optString("adCode", partnerUnitId)
        val renderingConfig = optString("prebidConfig", "")
        val partnerUnitsArray = optJSONArray("partnerUnits") ?: JSONArray()
        val appKeyId = optString("appKeyId", "")
        val nativeId = optString("nativeId")
        // These three values are null only when the adServerPartnerUnits object is missing. When
        // the object is present, a missing key inside it gives an empty string, so the null checks
        // below fall back to the top-level values only in the first case.
        val adServerUnits: JSONObject? = optJSONObject("adServerPartnerUnits")
        val adServerPartnerUnitId: String? = adServerUnits?.optString("partnerUnitId")
        val adServerBidderCode: String? = adServerUnits?.optString("partnerUnitIdBidderCode")
        val adServerAppKeyId: String? = adServerUnits?.optString("appKeyId")
        val method = optString("prebidMethod")
        // An unknown or missing prebidMethod maps to NO_AD_SERVER.
        val partnerMethod = when (method) {
            "gam_prebid_rendered" -> PrebidAdServer.GAM_PREBID_RENDERING
            "applovin_max" -> PrebidAdServer.MAX
            "admob" -> PrebidAdServer.ADMOB
            else -> PrebidAdServer.NO_AD_SERVER
        }

        // The comparison ignores case, so prebid, Prebid and PREBID all select PREBID; anything
        // else, including the AUTO default, gives AUTO.
        val adDeliveryType = when (partnerUnitType.lowercase(Locale.ROOT)) {
            DeliveryMode.VAST.name.lowercase(Locale.ROOT) -> DeliveryMode.VAST
            DeliveryMode.PREBID.name.lowercase(Locale.ROOT) -> DeliveryMode.PREBID
            else -> DeliveryMode.AUTO
        }

        val isPrebid = adDeliveryType.name.lowercase() == DeliveryMode.PREBID.name.lowercase()
        // Bidding needs prebid delivery plus a MAX or AdMob ad server; example: partnerUnitType
        // prebid with prebidMethod applovin_max is bidding, while the same method with vast
        // delivery is not.
        val isBiddingPartnerMethod = (partnerMethod == PrebidAdServer.MAX
                || partnerMethod == PrebidAdServer.ADMOB)
                && isPrebid
        // With prebid delivery, a MAX or AdMob ad server picks the network and overrides
        // partnerId; otherwise partnerId goes through getPartnerType.
        val partnerType = when {
            partnerMethod == PrebidAdServer.MAX && isPrebid -> AdNetwork.MAX_LEGACY
            partnerMethod == PrebidAdServer.ADMOB && isPrebid -> AdNetwork.ADMOB_NATIVE
            else -> type.getPartnerType()
        }
        val partnerUnitSel =
            if (isBiddingPartnerMethod && adServerPartnerUnitId != null) {
                adServerPartnerUnitId
            } else partnerUnitId
        // A bidding config is delivered as AUTO even though its partnerUnitType said prebid.
        val deliverySel =
            if (isBiddingPartnerMethod) DeliveryMode.AUTO else adDeliveryType
        val adCodeSel =
            if (isBiddingPartnerMethod && adServerBidderCode != null) {
                adServerBidderCode
            } else adCode
        val appKeyIdSel =
            if (isBiddingPartnerMethod && adServerAppKeyId != null) {
                adServerAppKeyId
            } else appKeyId

//partnerUnits mapping
        val newPartnerUnits = mutableListOf<PrebidPartnerUnit>()
        // Every partner unit starts with BidStatus.Unknown, and missing ids or bidder codes become
        // empty strings.
        for (i in 0 until partnerUnitsArray.length()) {
            val entry = partnerUnitsArray.getJSONObject(i)
            val partnerUnitId = entry.optString("partnerUnitId", "")
            val bidderCode = entry.optString("bidderCode", "")
            val bidStatus = BidStatus.Unknown
            newPartnerUnits.add(PrebidPartnerUnit(partnerUnitId, bidderCode, bidStatus))
        }

//renderingConfig mapping
        val renderConfig: PrebidConfig = if (renderingConfig.isNotEmpty()) {
            val render = JSONObject(renderingConfig)

            // Missing title and description lengths read as 0, while sponsored and cta default to
            // true.
            val titleMaxLength = render.optInt("title")
            val descriptionMaxLength = render.optInt("description")
            val isSponsored = render.optBoolean("sponsored", true)
            val isCTA = render.optBoolean("cta", true)

            val modeArray = render.optJSONArray("mode") ?: JSONArray()
            val mode = mutableListOf<PrebidNativeImageMode>()
            for (i in 0 until modeArray.length()) {
                val entry = modeArray.getJSONObject(i)
                val prebidNativeAsset = entry.optInt("type", 500) // 500 = undefined
                val prebidMinWidth = entry.optInt("minWidth", 0)
                val prebidMinHeight = entry.optInt("minHeight", 0)
                // Only 1 and 3 get their own image types; the 500 default and every other number
                // become Custom.
                val imageType = when (prebidNativeAsset) {
                    1 -> ImageType.Icon
                    3 -> ImageType.Main
                    else -> ImageType.Custom // undefined
                }
                mode.add(PrebidNativeImageMode(imageType, prebidMinWidth, prebidMinHeight))
            }

            // valueOf needs the exact constant name, so an empty, unknown or differently cased
            // media value ends up in the catch and becomes Other.
            val mediaType = try {
                val media = render.optString("media", "")
                AdNetworkBounds.valueOf(media)
            } catch (e: Exception) {
                AdNetworkBounds.Other
            }

            // Both banner and html map to Banner, and any other value becomes Other.
            val typePrebid = when (render.optString("typePrebid", "")) {
                "video" -> AdNetworkBounds.Video
                "banner" -> AdNetworkBounds.Banner
                "html" -> AdNetworkBounds.Banner
                "image" -> AdNetworkBounds.Image
                else -> AdNetworkBounds.Other
            }
            AdLogger.logDebug("result $newPartnerUnits")
            AdLogger.logDebug("typePrebid $typePrebid")

            PrebidConfig(
                titleMaxLength,
                descriptionMaxLength,
                isSponsored,
                isCTA,
                media = mediaType,
                typePrebid = typePrebid,
                partnerUnits = newPartnerUnits,
                listImageMode = mode
            )
        } else {
            // Without a rendering config, only the partner units are set, and every other field
            // keeps PrebidConfig's defaults.
            PrebidConfig(
                partnerUnits = newPartnerUnits
            )

        }

        // Bidding and non-bidding swap roles here: when bidding, AdConfig2 takes the
        // adServerPartnerUnits values and the rendering settings keep the top-level partnerUnitId,
        // adCode and appKeyId; otherwise AdConfig2 takes the top-level values and the rendering
        // settings take the ad-server ones, which may be null.
        val renderingSettings = renderConfig.copy(
            partnerSettings = if (!isBiddingPartnerMethod) adServerPartnerUnitId else partnerUnitId,
            nativeId = nativeId,
            prebidMethod = partnerMethod,
            appKeyId = if (!isBiddingPartnerMethod) adServerAppKeyId else appKeyId,
            cacheKey = if (!isBiddingPartnerMethod) adServerBidderCode else adCode
        )

        val adFormat = adType.getAdType()
        val partnerUnitFormat = partnerFormat.getAdType()

        // A positive maxLoadTime wins. Otherwise the default depends on the format: for example,
        // native with no maxLoadTime gets 8000 and an unrecognised format gets 5000. The result
        // goes into expireTime.
        val loadTime = maxLoadTime.takeIf { it > 0 } ?: when (adType.getAdType()) {
            AdFormat.Interstitial -> 5000
            AdFormat.Appopen -> 8000
            AdFormat.Native -> 8000
            AdFormat.Banner -> 10000
            else -> 5000
        }.toLong()

        // Several arguments take values from sources with other names: expireTime gets the load
        // time, loadTimeout gets maxImpressionTime, showTimeout gets the per-user cap, useCache
        // gets isFallbackConfig, and partnerUnitId gets vastContent.
        AdConfig2(
            partnerUnitType = deliverySel,
            adFormat = adFormat,
            expireTime = loadTime,
            netType = partnerType,
            partnerFormat = partnerUnitFormat,
            unitId = partnerUnitSel,
            appKeyId = appKeyIdSel,
            adCode = adCodeSel,
            loadTimeout = maxImpressionTime,
            timeDelay = refreshTime,
            showTimeout = maxImpressionsPerUser,
            configId = configId,
            useCache = isFallbackConfig,
            adConfig = renderingSettings,
            adModel = adInfo,
            partnerUnit = JSONObject(adContent.ifEmpty { "{}" }).let { content ->
                if (content.has("format") && content.has("type") && content.has("data")) {
                    // Reached only when format, type and data are all present; an empty adContent
                    // is parsed as {} and leaves partnerUnit null.
                    val format = content.getString("format")
                    val type = content.getString("type")
                    val data = content.getJSONObject("data")
                    // title, body, icon, logo and url are read with getString, so a missing one
                    // throws out of buildAdConfig. The ad is marked as a test ad whenever
                    // verboseLogging is on, whatever isTestAd says.
                    AdContent(
                        format = format,
                        type = type,
                        data = AdData(
                            title = data.getString("title"),
                            body = data.getString("body"),
                            icon = data.getString("icon"),
                            video = data.optJSONObject("video")?.let {
                                // A video object must hold url, format and vastContent; if any is
                                // missing, getString throws.
                                VideoData(
                                    url = it.getString("url"),
                                    format = it.getString("format"),
                                    vastContent = it.getString("vastContent")
                                )
                            },
                            image = data.optString("image"),
                            cta = data.optString("cta"),
                            closeTime = if (data.has("closeTime")) {
                                // closeTime stays null when the key is absent, which keeps a
                                // missing value apart from an explicit zero.
                                data.optLong("closeTime")
                            } else null,
                            logo = data.getString("logo"),
                            url = data.getString("url"),
                            html = data.optString("html"),
                            isTestAd = AdLogger.verboseLogging || content.optBoolean(
                                "isTestAd",
                                false
                            )
                        )
                    )
                } else null
            },
            partnerUnitId = vastContent
        )
    }

}
