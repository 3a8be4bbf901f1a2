/*
 * Runs an ad SDK as a single object. It holds its settings, per-unit request queues and two
 * coroutine scopes. init reads the app id from the manifest, starts the app-config load and the
 * network SDKs, and registers for app state changes, while checkInit turns config progress into
 * one done or error callback. Each ad request goes through addRequest, which queues requests for a
 * unit that is already loading, and then through buildConfigUrl to a config fetch. Failures come
 * back through handleError, which retries with the rejected configs excluded, or through
 * failRequests, which reports NO_AD to the request and every request queued behind it.
 */
package io.weldero.mobile.ads.pub

import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.provider.Settings
import androidx.annotation.Keep
import com.facebook.ads.AdSettings
import ads.core.FrequencyAd
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.interfaces.InitAdListener
import io.weldero.mobile.ads.model.ErrorCode
import io.weldero.mobile.ads.utils.AppStateManager
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import ads.mraid.AdHelper
import ads.mraid.AdLogger
import ads.mraid.AdRegistry
import ads.mraid.AdSdkInitializer
import ads.mraid.PrefsStore
import ads.config.ConfigFetcher
import ads.config.ConfigLoader
import ads.internal.AdNetworkInitializer
import ads.internal.AdController
import ads.request.WeldeRoListener
import app.model.AdModel
import io.weldero.mobile.ads.interfaces.WeldeRoAdController
import ads.internal.AdPlacement
import ads.internal.AdRequestDispatcher
import ads.internal.WeldeRoAdHolder
import ads.internal.WeldeRoInitListener
import ads.internal.ShowAfterLoadListener
import ads.internal.ShowedListenerForwarder
import app.model.AdFormat
import app.model.AdNetwork
import app.ads.config.MetricsReporter

object WeldeRoAd {
    /**
     * Manifest meta-data key that init reads to get appId; change it before init to read a
     * different key.
     */
    var storageKey = "io.weldero.key"

    val listeners = CopyOnWriteArrayList<AdModel>()
    /**
     * Maps an ad unit id to the requests waiting on its load. addRequest creates the entry and
     * failRequests removes it, so having an entry means a load is in progress.
     */
    val requestsByUnit = HashMap<String, CopyOnWriteArrayList<AdRequest>>()

    /**
     * Both scopes share this Job, so cancelling it stops work on both; as a supervisor it is not
     * cancelled by one failed coroutine, so the SDK keeps answering.
     */
    private val job = SupervisorJob()
    val mainScope = CoroutineScope(Dispatchers.Main + job)
    val ioScope = CoroutineScope(Dispatchers.IO + job)
    var initialized = false

    /**
     * checkInit uses configAttempts and retryCount as counters, comparing them to thresholds of 2
     * and 9.
     */
    var configAttempts = 0
    var retryCount = 0
    /**
     * Decides whether init turns on SDK logging and registers the device as a test device.
     */
    val testMode = "null".toBooleanStrictOrNull() ?: false

    var ready = false
    var appId = ""
    var ageRestricted = false
    var doNotSell = false
    var userConsent = false
    var initListener: InitAdListener? = null

    var appVersion = ""
    var deviceType = "mobile"

    var configReady = false


    val callbacks = CopyOnWriteArrayList<WeldeRoListener>()
    var sessionId = ""

    /**
     * When set (for example "http://127.0.0.1:8080"), it replaces the scheme and host of every URL
     * the SDK calls: ad-unit configs, the init config, reports, geo and the test-device check.
     */
    @Keep
    var serverUrl: String? = null

    fun resolveUrl(url: String): String =
        serverUrl?.let { url.replaceFirst(Regex("^https?://[^/]+"), it.trimEnd('/')) } ?: url


    @JvmField
    val stateListener: WeldeRoAdController = AdController(this)

    /**
     * The two branches exclude each other, since configAttempts is either at least 2 or below 2.
     * Setting initialized before posting onDone keeps later calls from reporting done again. The
     * error branch resets retryCount when the error is delivered, so counting starts over.
     */
    fun checkInit(ad: WeldeRoAd, listener: InitAdListener?) {
        if (ad.configAttempts >= 2 && !ad.initialized && ad.configReady) {
            ad.initialized = true
            ad.mainScope.launch { listener?.onDone() }
        }
        if (ad.configAttempts < 2 && ad.retryCount >= 9 && !ad.initialized) {
            ad.mainScope.launch {
                ad.retryCount = 0
                listener?.onError(ErrorCode.NO_AD)
            }
        }
    }

    fun handleError(ad: WeldeRoAd, element: AdRequest, id: String, code: ErrorCode) {
        // NO_AD, NO_VIEW_TO_ATTACH and NOT_SUPPORT_AD_FORMAT end the request: rejected configs are
        // forgotten, the view is emptied on the main thread, and the error goes to the loader
        // listener, or to the showed listener when there is no loader listener.
        when (code) {
            ErrorCode.NO_AD, ErrorCode.NO_VIEW_TO_ATTACH, ErrorCode.NOT_SUPPORT_AD_FORMAT -> {
                code.rejectList.clear()
                ad.mainScope.launch { element.view?.removeAllViews() }
                element.adLoaderListener?.onError(code)
                    ?: element.adShowedListener?.onError(code)
            }

            else -> {
                // Retries the request, skipping the configs that already failed
                val list: MutableList<String> = code.rejectList
                // The ref first holds the original request while the listeners are built, then
                // points to the clone. This lets ShowAfterLoadListener reach the retried request,
                // which exists only after clone returns.
                val requestRef = Ref.ObjectRef<AdRequest>()
                requestRef.element = element
                val first =
                    element.clone(
                        ShowAfterLoadListener(element, id, requestRef, ad),
                        ShowedListenerForwarder(element, ad, id)
                    )
                requestRef.element = first
                ad.ioScope.launch { buildConfigUrl(requestRef.element, ad, id, list) }
            }
        }
    }
    @Keep
    fun setIsAgeRestrictedUse(isUse: Boolean): WeldeRoAd {
        ageRestricted = isUse
        return this@WeldeRoAd
    }
    @Keep
    fun setDoNotSell(isDoNotSell: Boolean): WeldeRoAd {
        doNotSell = isDoNotSell
        return this@WeldeRoAd
    }
    @Keep
    fun setHasUserConsent(hasUserConsent: Boolean): WeldeRoAd {
        userConsent = hasUserConsent
        return this@WeldeRoAd
    }
    /**
     * Returns the object for chaining without storing the flag.
     */
    @Keep
    fun setIsMultiProcess(set: Boolean): WeldeRoAd {
        return this@WeldeRoAd
    }
    @Keep
    fun setInitAdListener(listener: InitAdListener): WeldeRoAd {
        initListener = listener
        return this@WeldeRoAd
    }

    fun buildConfigUrl(request: AdRequest, ad: WeldeRoAd, id: String, list: MutableList<String>) {
        val listener = AdRequestDispatcher(request, ad, id, list)
        val fetcher = ConfigFetcher(listener)
        val location = AdHelper.getCountry()
        val platform = "Android"
        val appVer = ad.appVersion
        val device = ad.deviceType
        val adParams = AdHelper.run { list.getParams() }
        // The extra adFormat and testAds parameters are added only when the unit is among
        // AdRegistry.pendingAds. For example, a Banner unit "u1" ends with
        // "&adFormat=banner&testAds=…".
        val value = AdRegistry.pendingAds.firstOrNull { it.adUnitId == id }
        val url =
            if (value != null) {
                val formatStr =
                    when (value.adFormat) {
                        AdFormat.Interstitial -> "interstitial"
                        AdFormat.Reward -> "rewarded"
                        AdFormat.Native -> "native"
                        AdFormat.Appopen -> "open"
                        AdFormat.Banner -> "banner"
                        AdFormat.IMA -> "video"
                        else -> "custom"
                    }
                resolveUrl("https://cdn.mediation.example/v2/ad-unit-configs/?adUnitId=${id}&location=${location}&platForm=${platform}&appVersion=${appVer}&device=${device}${if (adParams.isEmpty()) "" else "&${adParams}"}&adFormat=${formatStr}&testAds=${AdLogger.verboseLogging}")
            } else {
                resolveUrl("https://cdn.mediation.example/v2/ad-unit-configs/?adUnitId=${id}&location=${location}&platForm=${platform}&appVersion=${appVer}&device=${device}${if (adParams.isEmpty()) "" else "&${adParams}"}")
            }
        AdLogger.logDebug("request : $url")
        // Results go to the AdRequestDispatcher built above, which carries the same request, id
        // and reject list.
        fetcher.submit(Pair(url, AdPlacement(id, list)))
    }

    /**
     * A true result means the request was put behind a load already running for the unit, so the
     * caller must not start another load. The first SINGLE request for a unit gets false and
     * leaves an empty queue that marks the unit as loading. A duplicate is not added again but
     * still returns true, and non-SINGLE requests always return false without touching the map.
     */
    fun addRequest(request: AdRequest, ad: WeldeRoAd, id: String): Boolean {
        var hadQueued = false
        // A single request joins the queue of a unit that is already loading
        if (request.requestType == AdRequest.RequestType.SINGLE) {
            val queue = ad.requestsByUnit[id]
            if (queue != null) {
                if (!queue.contains(request)) {
                    queue.add(request)
                    MetricsReporter.reportRequest(id)
                }
                hadQueued = true
            } else {
                ad.requestsByUnit[id] = CopyOnWriteArrayList<AdRequest>()
            }
        }

        return hadQueued
    }

    fun failRequests(request: AdRequest, ad: WeldeRoAd, id: String, list: MutableList<String>) {
        // Clearing the reject list means a later retry of this unit starts with no configs
        // excluded.
        list.clear()
        val queue = ad.requestsByUnit[id]
        if (queue != null) {
            val iterator = queue.iterator()
            while (iterator.hasNext()) {
                iterator.next().adLoaderListener?.onError(ErrorCode.NO_AD)
            }
        }
        if (ad.requestsByUnit.containsKey(id)) {
            // Removing the queue lets the next SINGLE request for this unit start a fresh load
            // instead of waiting.
            ad.requestsByUnit.remove(id)
        }
        // The triggering request is notified separately because it never joins its own queue.
        request.adLoaderListener?.onError(ErrorCode.NO_AD)
    }
    @Keep
    fun init(context: Context) {
        FrequencyAd.showing = false
        AdLogger.logEnabled = testMode

        // On repeat calls, only FrequencyAd.showing is reset and onDone is called directly on the
        // caller's thread.
        if (!initialized) {
            retryCount = 0
            val weldeRoListener = WeldeRoInitListener(this)
            // PrefsStore gets its preferences synchronously, before any background work that could
            // read them.
            PrefsStore.sharedPreferences = context.getSharedPreferences("pub_star_prefs", 0)

            ioScope.launch {
                val packageManager = context.packageManager
                // The manifest is read off the main thread, and appId must be known before the
                // app-config URL is built.
                appVersion = packageManager.getPackageInfo(context.packageName, 0).versionName.orEmpty()
                appId = packageManager
                    .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                    .metaData?.getString(storageKey).orEmpty()
                ConfigLoader(AdNetworkInitializer(this@WeldeRoAd, initListener, context))
                    .loadAsync(resolveUrl("https://cdn.mediation.example/v2/app-configs/?appId=$appId"))
                AdHelper.fetchGeoCountry()
                AdHelper.checkTestDevice(context, appId)
            }

            if (testMode) {
                AdSettings.setTestMode(true)
                AdSettings.setDebugBuild(true)

                // Registers this device as a test device by the MD5 of its Android id
                val androidId: String =
                    Settings.Secure.getString(context.contentResolver, "android_id")
                val androidIdHash: String =
                    try {
                        val messageDigest = MessageDigest.getInstance("MD5")
                        val androidIdBytes = androidId.toByteArray()
                        messageDigest.update(androidIdBytes)
                        val byteData = messageDigest.digest()
                        val sb = StringBuffer()
                        for (aByteData in byteData) {
                            // Masking with 0xff gives the unsigned byte value, and padding keeps
                            // two digits. For example, byte -1 becomes "ff" and byte 10 becomes
                            // "0a".
                            var hex = Integer.toHexString(0xff and aByteData.toInt())
                            while (hex.length < 2) {
                                hex = "0$hex"
                            }
                            sb.append(hex)
                        }
                        sb.toString()
                    } catch (e: NoSuchAlgorithmException) {
                        ""
                    }
                // The MD5 hex string is uppercased before it is registered.
                AdSettings.addTestDevice(androidIdHash.uppercase(Locale.ROOT))
            }

            AdSdkInitializer.initNetwork(context, AdNetwork.FAN_NATIVE, "Fan", weldeRoListener)
            AdSdkInitializer.initNetwork(context, AdNetwork.ADMOB_NATIVE, "Admob", weldeRoListener)
            (context.applicationContext as? Application)?.let {
                AppStateManager.register(it)

                val holder = WeldeRoAdHolder(this)
                if (!AppStateManager.listeners.contains(holder)) {
                    AppStateManager.listeners.add(holder)
                }
            }

        } else {
            initListener?.onDone()
        }
    }
}
