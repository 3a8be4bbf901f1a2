/*
 * Starts one ad network SDK per call and remembers, per network, the key it last reported success
 * with. initNetwork branches on the network type: when the stored key matches (and, for most
 * networks, the SDK also reports itself initialized) it calls onDone at once. Otherwise it often
 * forces the SDK's internal state back to uninitialized through reflection, then starts a fresh
 * init with the new key. The result handlers at the bottom decide success, record the key in
 * initializedKeys and report onDone or onError, while several networks hand their result to
 * separate callback classes instead. initializedKeys is one mutable map shared by all networks and
 * written from SDK callbacks.
 */
package ads.mraid

import android.app.Application
import android.content.Context

import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration
import com.applovin.sdk.AppLovinSdkInitializationConfiguration
import com.appodeal.ads.Appodeal
import com.bytedance.sdk.openadsdk.api.init.PAGConfig
import com.bytedance.sdk.openadsdk.api.init.PAGSdk
import com.facebook.ads.AudienceNetworkAds
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.InitializationStatus
import com.inmobi.sdk.InMobiSdk
import com.mbridge.msdk.MBridgeSDK
import com.mbridge.msdk.out.MBridgeSDKFactory
import com.unity3d.ads.UnityAds
import com.unity3d.services.core.properties.SdkProperties
import com.vungle.ads.VungleAds

import io.weldero.mobile.ads.interfaces.InitAdListener
import io.weldero.mobile.ads.model.ErrorCode

import ads.mraid.AdLogger.logDebug
import ads.mraid.AdLogger.logEnabled
import app.model.AdNetwork

import java.lang.reflect.Field
import java.util.concurrent.atomic.AtomicBoolean

object AdSdkInitializer {

    // Store which AdNetwork was initialized with which key
    val initializedKeys = mutableMapOf<AdNetwork, String>()

    fun initNetwork(
        context: Context,
        netType: AdNetwork,
        key: String,
        listener: InitAdListener?
    ) {
        // An empty key reports an error, but initialization still goes on
        if (key.isEmpty()) {
            // A listener can therefore get onError here and then onDone or a second onError from
            // the same call.
            listener?.onError(ErrorCode.INIT_ERROR)
        }

        when (netType) {
            AdNetwork.ADMOB_NATIVE -> {
                // AdMob, Yandex and Appodeal decide only by the stored key and never ask the SDK
                // whether it is already initialized.
                if (initializedKeys[netType] != key) {
                    MobileAds.initialize(context) { status ->
                        admobInitResult(key, netType, listener, status)
                    }

                } else {
                    listener?.onDone()
                }

            }

            AdNetwork.FAN_NATIVE -> {
                // Both conditions must hold; if the SDK is uninitialized or the key differs, Meta
                // is initialized again.
                if (AudienceNetworkAds.isInitialized(context) && initializedKeys[netType] == key) {
                    listener?.onDone()
                } else {
                    AudienceNetworkAds.buildInitSettings(context)
                        .withInitListener { result ->
                            metaInitResult(key, netType, listener, result)
                        }
                        .initialize()
                }

            }

            AdNetwork.YANDEX -> {

                if (initializedKeys[netType] != key) {
                    com.yandex.mobile.ads.common.MobileAds.initialize(context) {
                        yandexInitResult(key, netType, listener)
                    }

                } else {
                    listener?.onDone()
                }

            }

            AdNetwork.MINTEGRAL -> {
                val sdk = MBridgeSDKFactory.getMBridgeSDK()
                // Re-init runs unless the SDK status is COMPLETED and the stored key matches.
                if (!(sdk.status == MBridgeSDK.PLUGIN_LOAD_STATUS.COMPLETED
                            && initializedKeys[netType] == key)
                ) {
                    try {
                        // Both private fields are looked up on the SDK's superclass. If either
                        // lookup or write throws, the exception is only logged and printed, and
                        // init continues below with whatever state was left.
                        val sdkInitedField: Field? = sdk.javaClass.superclass
                            .getDeclaredField("sdkInited")
                        sdkInitedField?.isAccessible = true
                        (sdkInitedField?.get(sdk) as? AtomicBoolean)?.set(false)
                        println("\u2705 MBridge SDK: sdkInited set to false")
                        val field: Field? =
                            sdk.javaClass.superclass.getDeclaredField("STATUS")
                        field?.isAccessible = true

                        // Set STATUS back to INITIAL
                        val enumClass: Class<*> =
                            Class.forName("com.mbridge.msdk.MBridgeSDK\$PLUGIN_LOAD_STATUS")
                        // The INITIAL enum constant is read as a static field by name and written
                        // into STATUS.
                        val initialEnum = enumClass.getField("INITIAL").get(null)
                        field?.set(sdk, initialEnum)
                        logDebug("\u2705 MBridge SDK reset completed. Ready to re-init.")
                    } catch (e: Exception) {
                        logDebug("\u274c Error while resetting MBridge SDK: ${e.message}")
                        e.printStackTrace()
                    }

                    // The key is expected as "appId_appKey": "123_abc" gives ("123", "abc"), while
                    // "123" or "1_2_3" gives two empty strings, and init still runs with them.
                    val split = key.split("_")
                    val (appId, appKey) = if (split.size == 2) {
                        split[0] to split[1]
                    } else {
                        "" to ""
                    }
                    val configurationMap = sdk.getMBConfigurationMap(appId, appKey)
                    // The cast throws ClassCastException if applicationContext is not an
                    // Application.
                    val application = context.applicationContext as Application
                    sdk.initAsync(
                        configurationMap, application,
                        MintegralInitCallback(
                            appId to appKey, listener, netType, key
                        )
                    )
                } else {
                    listener?.onDone()
                }

            }

            AdNetwork.PANGLE_NATIVE_AD -> {

                val isInitialized = PAGSdk.isInitSuccess()

                // If already initialized and same key -> call onDone
                if (isInitialized && initializedKeys[netType] == key) {
                    listener?.onDone()

                } else {
                    try {
                        // Any failure here, including the class or method not existing, is only
                        // logged, and PAGSdk.init still runs.
                        val pa: Class<*> = Class.forName("com.bytedance.sdk.openadsdk.core.Pa")

                        // Get method rk(int)
                        val rkMethod = pa.getDeclaredMethod("rk", Int::class.javaPrimitiveType)
                        rkMethod.isAccessible = true

                        // Call the method with 0 to reset it
                        rkMethod.invoke(null, 0)

                        logDebug("\u2705 PAGSdk reset successfully.")
                    } catch (e: Exception) {
                        logDebug("\u274c Error while resetting PAGSdk: ${e.message}")
                    }

                    // For Pangle, the whole key is used as the app ID, and multi-process support
                    // is switched on.
                    val config =
                        PAGConfig.Builder().appId(key).debugLog(logEnabled).supportMultiProcess(true)
                            .build()

                    PAGSdk.init(
                        context,
                        config,
                        PangleInitCallback(key, netType, listener)
                    )

                }

            }


            AdNetwork.APPODEAL -> {

                if (initializedKeys[netType] != key) {
                    // The callback's list is read as a list of errors, so null or empty means
                    // success (see appodealInitResult).
                    Appodeal.initialize(context, key, 4095) { initResult ->
                        appodealInitResult(key, netType, listener, initResult)
                    }

                } else {
                    listener?.onDone()
                }

            }

            AdNetwork.UNITY -> {
                val isInitialized = UnityAds.isInitialized()

                if (isInitialized && initializedKeys[netType] == key) {
                    listener?.onDone()

                } else {
                    // The state is set back to NOT_INITIALIZED first, so the following initialize
                    // runs again even after an earlier init with another key.
                    SdkProperties.setInitializeState(
                        SdkProperties.InitializationState.NOT_INITIALIZED
                    )

                    // logEnabled is passed as Unity's test-mode flag.
                    UnityAds.initialize(context, key, logEnabled, UnityInitListener(key, netType, listener))

                }

            }

            AdNetwork.MAX_LEGACY -> {
                val sdkInstance = AppLovinSdk.getInstance(context)
                val isInitialized = sdkInstance.isInitialized

                if (isInitialized && initializedKeys[netType] == key) {
                    listener?.onDone()
                } else {
                    try {
                        // Force reset of the AppLovin SDK instance using reflection
                        val appLovinClass = Class.forName("com.applovin.sdk.AppLovinSdk")
                        // The static "instance" field is cleared so that the getInstance call
                        // below builds a new object; if the field is missing, this is only logged.
                        val instanceField = appLovinClass.getDeclaredField("instance")
                        instanceField.isAccessible = true
                        instanceField.set(null, null)  // Clear the previous instance
                        logDebug("\u2705 AppLovin SDK reset completed, ready to re-init.")
                    } catch (e: Exception) {
                        logDebug("\u274c Error while resetting AppLovin SDK: ${e.message}")
                    }

                    try {
                        // Any exception thrown while building the config or starting init is
                        // reported as INIT_ERROR right away instead of through the callback.
                        val initConfig = AppLovinSdkInitializationConfiguration.builder(key, context)
                            .setMediationProvider("max")
                            .build()

                        AppLovinSdk.getInstance(context).initialize(initConfig) { config ->
                            appLovinInitResult(context, key, netType, listener, config)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        logDebug("AppLovins initialize error with $key - ${e.message}")
                        listener?.onError(ErrorCode.INIT_ERROR)
                    }
                }
            }


            AdNetwork.INMOBI -> {
                val isInitialized = InMobiSdk.isSDKInitialized()

                if (isInitialized && initializedKeys[netType] == key) {
                    listener?.onDone()
                } else {
                    // Catches Throwable, so even Errors from resetting the signals are swallowed
                    // without a log.
                    try {
                        // Reset publisher signals
                        InMobiSdk.PublisherSignals.resetPublisherSignals()

                    } catch (_: Throwable) {
                    }

                    try {
                        // Singleton Reset
                        val instanceField =
                            InMobiSdk::class.java.getDeclaredField("INSTANCE")
                        instanceField.isAccessible = true
                        // The private no-argument constructor builds a fresh object that replaces
                        // the static INSTANCE.
                        val constructor = InMobiSdk::class.java.getDeclaredConstructor()
                        constructor.isAccessible = true
                        val newInstance = constructor.newInstance()
                        instanceField.set(null, newInstance)
                        logDebug("\u2705 InMobi SDK state reset successfully.")
                    } catch (e: Exception) {
                        logDebug("\u274c Error while resetting InMobi SDK: ${e.message}")
                    }

                    InMobiSdk.init(context, key, null, InMobiInitListener(key, netType, listener))
                }
            }


            AdNetwork.VUNGLE -> {
                val isInitialized = VungleAds.isInitialized()

                if (isInitialized && initializedKeys[netType] == key) {
                    listener?.onDone()

                } else {
                    try {
                        val clazz = Class.forName("com.vungle.ads.internal.VungleInitializer")

                        val constructor = clazz.getDeclaredConstructor()
                        constructor.isAccessible = true
                        val instance = constructor.newInstance()

                        val isInitializedField = clazz.getDeclaredField("isInitialized")
                        isInitializedField.isAccessible = true
                        isInitializedField.set(instance, AtomicBoolean(false))

                        logDebug("\u2705 Vungle SDK reset completed. Ready to re-init.")

                    } catch (e: Exception) {
                        e.printStackTrace()
                        logDebug("\u274c Error while resetting Vungle SDK: ${e.message}")
                    }

                    // This runs whether or not the reset above succeeded, and the result goes to
                    // VungleInitCallback.
                    VungleAds.init(context, key, VungleInitCallback(key, netType, listener))

                }
            }

            else -> {
                // Other network types report INIT_ERROR without calling any SDK.
                listener?.onError(ErrorCode.INIT_ERROR)
            }
        }
    }

    /**
     * Success means only that the adapter status map is non-empty, not that each adapter is ready;
     * a map holding one adapter in any state counts as success.
     */
    private fun admobInitResult(
        key: String,
        netType: AdNetwork,
        listener: InitAdListener?,
        initializationStatus: InitializationStatus
    ) {
        val adapterStatusMap = initializationStatus.adapterStatusMap
        val isSuccess = adapterStatusMap.isNotEmpty()

        if (isSuccess) {
            logDebug("Admob initialize success with ${key}")
            initializedKeys.put(netType, key)
            listener?.onDone()
        } else {
            logDebug("Admob initialize error with ${key}")
            listener?.onError(ErrorCode.INIT_ERROR)
        }
    }

    /**
     * The config argument is ignored; success is decided by asking the SDK instance again whether
     * it is initialized.
     */
    private fun appLovinInitResult(
        context: Context,
        key: String,
        netType: AdNetwork,
        listener: InitAdListener?,
        config: AppLovinSdkConfiguration
    ) {
        val isInitialized = AppLovinSdk.getInstance(context).isInitialized

        if (isInitialized) {
            logDebug("AppLovin initialize success with $key")
            initializedKeys[netType] = key
            listener?.onDone()
        } else {
            logDebug("AppLovins initialize error with $key")
            listener?.onError(ErrorCode.INIT_ERROR)
        }
    }

    private fun metaInitResult(
        key: String,
        netType: AdNetwork,
        listener: InitAdListener?,
        result: AudienceNetworkAds.InitResult
    ) {
        val isInitialized = result.isSuccess
        if (isInitialized) {
            logDebug("Meta initialize success with $key")
            initializedKeys[netType] = key
            listener?.onDone()
        } else {
            logDebug("Meta initialize error with $key")
            listener?.onError(ErrorCode.INIT_ERROR)
        }
    }

    /**
     * The list holds errors: null or empty means success; a list with one element reports onError
     * and leaves the stored key unchanged.
     */
    private fun appodealInitResult(
        key: String,
        netType: AdNetwork,
        listener: InitAdListener?,
        list: List<*>?
    ) {
        if (!list.isNullOrEmpty()) {
            logDebug("Appodeal initialize error with $key")
            listener?.onError(ErrorCode.INIT_ERROR)
        } else {
            logDebug("Appodeal initialize success with $key")
            initializedKeys[netType] = key
            listener?.onDone()
        }
    }

    /**
     * The Yandex callback carries no status, so each completion counts as success and stores the
     * key.
     */
    private fun yandexInitResult(
        key: String,
        netType: AdNetwork,
        listener: InitAdListener?
    ) {
        logDebug("Yandex initialize success with $key")
        initializedKeys[netType] = key
        listener?.onDone()
    }
}
