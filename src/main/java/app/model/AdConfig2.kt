/*
 * Picks and starts the network adapter for one configured ad unit, either loading it for later or
 * loading it to show at once. loadOrShowAd is the entry point: a set cachedAd takes the request,
 * and otherwise the code branches on partnerUnitType, then netType, then adFormat and
 * partnerFormat to choose a concrete adapter class. Every adapter built here gets the shared
 * adNetListener as frequencyListener and this config as adUnit before load(request, show) runs,
 * with show false on load paths and true on show paths. When nothing fits, configId is appended to
 * adModel.campaigns and the request's listener receives an error.
 */
package app.model

import ads.admob.AdmobBannerAd
import ads.admob.AdmobBannerFullScreen
import ads.admob.AdmobInterstitial
import ads.admob.AdmobNativeAd
import ads.admob.AdmobNativeFullScreen
import ads.admob.AdmobOpen
import ads.admob.AdmobRewardAd
import ads.applovin.AppOpenAdProvider
import ads.applovin.BannerAd
import ads.applovin.MaxBannerAdapter
import ads.applovin.MaxInterstitialAdapter
import ads.applovin.MaxNativeAdProvider
import ads.applovin.MaxRewardAd
import ads.applovin.NativeFullScreenAd
import ads.appodeal.AppodealBannerAd
import ads.appodeal.AppodealInterstitialAdapter
import ads.appodeal.AppodealMrecAd
import ads.appodeal.AppodealNativeAdapter
import ads.appodeal.AppodealNativeFullScreenAdapter
import ads.appodeal.AppodealRewardedAd
import ads.core.AbstractAd
import ads.facebook.FanBannerAd
import ads.facebook.FanBannerFullScreenAd
import ads.facebook.FanInterstitialAd
import ads.facebook.FanNativeAd
import ads.facebook.FanNativeFullScreenAd
import ads.facebook.FanRewardAd
import ads.ima.outstream.ImaAd
import ads.ima.outstream.ImaAdProvider
import ads.inmobi.InMobiBannerAd
import ads.inmobi.InMobiFullScreenBannerAd
import ads.inmobi.InMobiInterstitialAd
import ads.inmobi.InMobiNativeAd
import ads.inmobi.InMobiNativeFullScreenAd
import ads.inmobi.InMobiRewardAd
import ads.mraid.AdLogger
import ads.pangle.PangleAppOpen
import ads.pangle.PangleBanner
import ads.pangle.PangleBannerFullScreen
import ads.pangle.PangleInterstitial
import ads.pangle.PangleNative
import ads.pangle.PangleNativeAd
import ads.pangle.PangleReward
import ads.prebid.PrebidBanner
import ads.prebid.PrebidBannerFullScreen
import ads.prebid.PrebidInterstitial
import ads.prebid.PrebidNativeFullScreenAd
import ads.prebid.PrebidNativeProvider
import ads.prebid.PrebidRewardAd
import ads.renderer.DirectAdBanner
import ads.renderer.DirectAdInterstitial
import ads.renderer.DirectAdOpen
import ads.renderer.DirectAdReward
import ads.renderer.NativeAdController
import ads.request.AdInfo
import app.ima.ImaInStreamAd
import app.nativeads.WeldeRoBannerAd
import app.nativeads.WeldeRoNativeAd
import app.outbrain.OutbrainNativeAd
import adapter.unity.UnityBannerAd
import adapter.unity.UnityFullScreenBannerAd
import adapter.unity.UnityInterstitialAd
import adapter.unity.UnityRewardAd
import ad.vungle.VungleBannerAd
import ad.vungle.VungleBannerFullScreenAd
import ad.vungle.VungleInterstitialAd
import ad.vungle.VungleNativeAdapter
import ad.vungle.VungleNativeFullScreenAdapter
import ad.vungle.VungleRewardedAd
import adapter.YandexBannerAd
import adapter.YandexBannerFullScreenAd
import adapter.YandexInterstitialAd
import adapter.YandexNativeAdapter
import adapter.YandexNativeFullScreenAdapter
import adapter.AppOpenAdAdapter
import adapter.RewardedAdAdapter
import mintegral.MintegralBannerAd
import mintegral.MintegralBannerFullScreenAd
import mintegral.MintegralInterstitial
import mintegral.MintegralNative
import mintegral.MintegralNativeFullScreen
import mintegral.MintegralOpenAd
import mintegral.MintegralRewardAd
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.base.BannerAdRequest
import io.weldero.mobile.ads.base.IMARequest
import io.weldero.mobile.ads.base.NativeAdRequest
import io.weldero.mobile.ads.model.ErrorCode

/**
 * Describes one ad unit of one network and routes requests for it. netType and partnerUnitType
 * choose the routing path. partnerFormat picks the adapter kind, and adFormat Interstitial paired
 * with a Native or Banner partnerFormat selects a full-screen wrapper; on the video path adFormat
 * alone picks the player. unitId, adCode, appKeyId and timeDelay reach every adapter. loadTimeout
 * and showTimeout reach every adapter except ImaAdProvider. partnerUnit goes only to the Direct*
 * classes and NativeAdController, adConfig only to Prebid classes, and expireTime only to InMobi
 * and Appodeal classes.
 */
class AdConfig2(
    val netType: AdNetwork,
    val adFormat: AdFormat,
    val partnerFormat: AdFormat,
    val unitId: String,
    val adCode: String,
    val appKeyId: String,
    val timeDelay: Long,
    val loadTimeout: Long,
    val showTimeout: Long,
    val expireTime: Long,
    val configId: String,
    val useCache: Boolean,
    val adModel: AdInfo,
    val partnerUnit: AdContent?,
    val partnerUnitType: DeliveryMode,
    var partnerUnitId: String? = null,
    val adConfig: PrebidConfig? = null,
) : AdInfo {

    var lastLoadTime: Long = -1L
    /**
     * When non-null, loadOrShowAd sends every request to this object instead of building a new
     * adapter, and partnerUnitType and netType are then not consulted. Nothing in this class
     * assigns it, so it is set from outside.
     */
    var cachedAd: AbstractAd? = null
    var isCacheLoaded = false
    var currentRequest: AdRequest? = null

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so this runs after
     * the fields above and before adNetListener is created. It only logs the network, timeDelay
     * and delivery mode.
     */
    init {
        AdLogger.logDebug("AdNet : $netType timeDelay = $timeDelay partnerUnitType = $partnerUnitType")
    }

    /**
     * Delegates to the wrapped adModel, so this config reports the same label as the AdInfo it was
     * built from.
     */
    override fun getLabel(): String {
        return adModel.label
    }

    /**
     * Returns whatever adModel.campaigns yields. reportNotSupportedFormat and the video native
     * error path append configId to that same property and then attach it to the error as
     * rejectList.
     */
    override fun getCampaigns(): MutableList<String> {
        return adModel.campaigns
    }


    /**
     * Two configs are equal when netType, unitId, adFormat and partnerUnitType all match;
     * partnerFormat, adCode, configId, the timeouts and the cache fields are ignored. So a
     * Banner-partner config and a Native-partner config for the same unit and adFormat compare
     * equal, and lookups such as contains or indexOf treat them as one entry.
     */
    override fun equals(other: Any?): Boolean {
        return other is AdConfig2 && other.netType == netType && other.unitId == unitId && other.adFormat == adFormat && other.partnerUnitType == partnerUnitType
    }

    /**
     * A single AdCallback bound to this config is set as frequencyListener on every adapter this
     * config creates, so callbacks from all of them reach the same object. It is declared after
     * init, so it exists only once the init log has run. That order is enough because the load and
     * show methods run only after construction.
     */
    val adNetListener = AdCallback(this)


    /**
     * Load-side mapping for netType PANGLE_NATIVE_AD, with the same class choices as the
     * PANGLE_NATIVE_AD show branch in loadOrShowAd. Example: adFormat Reward with partnerFormat
     * Native skips both combined checks and reaches the when, which builds PangleNative.
     */
    private fun loadPangleAd(request: AdRequest) {
        // The two combined checks must come before the partnerFormat match. Otherwise adFormat
        // Interstitial with partnerFormat Native would reach the Native case and build
        // PangleNative instead of PangleNativeAd.
        if (adFormat == AdFormat.Interstitial && partnerFormat == AdFormat.Native) {
            PangleNativeAd(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout).apply {
                frequencyListener = adNetListener
                adUnit = this@AdConfig2
            }.load(request, false)
        } else if (adFormat == AdFormat.Interstitial && partnerFormat == AdFormat.Banner) {
            PangleBannerFullScreen(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout).apply {
                frequencyListener = adNetListener
                adUnit = this@AdConfig2
            }.load(request, false)
        } else {
            // Reached when adFormat is not Interstitial or partnerFormat is neither Native nor
            // Banner. From here only partnerFormat counts, so adFormat Interstitial with
            // partnerFormat Interstitial lands on PangleInterstitial.
            when (partnerFormat) {
                AdFormat.Native -> {
                    PangleNative(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout).apply {
                        frequencyListener = adNetListener
                        adUnit = this@AdConfig2
                    }.load(request, false)
                }

                AdFormat.Appopen -> {
                    PangleAppOpen(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout).apply {
                        frequencyListener = adNetListener
                        adUnit = this@AdConfig2
                    }.load(request, false)
                }

                AdFormat.Banner -> {
                    PangleBanner(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout).apply {
                        frequencyListener = adNetListener
                        adUnit = this@AdConfig2
                    }.load(request, false)
                }

                AdFormat.Interstitial -> {
                    PangleInterstitial(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout).apply {
                        frequencyListener = adNetListener
                        adUnit = this@AdConfig2
                    }.load(request, false)
                }

                AdFormat.Reward -> {
                    PangleReward(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout).apply {
                        frequencyListener = adNetListener
                        adUnit = this@AdConfig2
                    }.load(request, false)
                }

                else -> {
                    // Any other partnerFormat, IMA for example, ends here. No adapter is created,
                    // and the request's listener gets NOT_SUPPORT_AD_FORMAT.
                    reportNotSupportedFormat(request)
                }
            }
        }
    }

    /**
     * Load-side mapping for netType UNITY, matching the UNITY show branch in loadOrShowAd. Only
     * the Interstitial plus Banner pair has a full-screen wrapper. adFormat Interstitial with
     * partnerFormat Native skips that check, finds no Native case below, and is reported as not
     * supported.
     */
    private fun loadUnityAd(request: AdRequest) {
        if (adFormat == AdFormat.Interstitial && partnerFormat == AdFormat.Banner) {
            UnityFullScreenBannerAd(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout).apply {
                frequencyListener = adNetListener
                adUnit = this@AdConfig2
            }.load(request, false)
        } else {
            // Only Interstitial, Reward and Banner partner formats are served; Native, Appopen and
            // IMA fall to the else.
            when (partnerFormat) {


                AdFormat.Interstitial -> {
                    UnityInterstitialAd(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout).apply {
                        frequencyListener = adNetListener
                        adUnit = this@AdConfig2
                    }.load(request, false)
                }

                AdFormat.Reward -> {
                    UnityRewardAd(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout).apply {
                        frequencyListener = adNetListener
                        adUnit = this@AdConfig2
                    }.load(request, false)
                }

                AdFormat.Banner -> {
                    UnityBannerAd(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout).apply {
                        frequencyListener = adNetListener
                        adUnit = this@AdConfig2
                    }.load(request, false)
                }

                else -> {
                    reportNotSupportedFormat(request)
                }
            }
        }
    }

    /**
     * Load-side mapping for netType MAX_LEGACY, matching its show branch. Every constructor here
     * takes a trailing null argument except AppOpenAdProvider. With adFormat Interstitial,
     * partnerFormat Banner yields MaxBannerAdapter, while any other adFormat with partnerFormat
     * Banner yields BannerAd.
     */
    private fun loadMaxAd(request: AdRequest) {
        // Interstitial with Native becomes NativeFullScreenAd here, not MaxNativeAdProvider.
        // MaxNativeAdProvider serves partnerFormat Native under every other adFormat.
        if (adFormat == AdFormat.Interstitial && partnerFormat == AdFormat.Native) {
            NativeFullScreenAd(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout, null).apply {
                frequencyListener = adNetListener
                adUnit = this@AdConfig2
            }.load(request, false)
        } else if (adFormat == AdFormat.Interstitial && partnerFormat == AdFormat.Banner) {
            MaxBannerAdapter(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout, null).apply {
                frequencyListener = adNetListener
                adUnit = this@AdConfig2
            }.load(request, false)
        } else {
            when (partnerFormat) {
                AdFormat.Appopen -> {
                    AppOpenAdProvider(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout).apply {
                        frequencyListener = adNetListener
                        adUnit = this@AdConfig2
                    }.load(request, false)
                }

                AdFormat.Reward -> {
                    MaxRewardAd(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout, null).apply {
                        frequencyListener = adNetListener
                        adUnit = this@AdConfig2
                    }.load(request, false)
                }

                AdFormat.Native -> {
                    MaxNativeAdProvider(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout, null).apply {
                        frequencyListener = adNetListener
                        adUnit = this@AdConfig2
                    }.load(request, false)
                }

                AdFormat.Banner -> {
                    BannerAd(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout, null).apply {
                        frequencyListener = adNetListener
                        adUnit = this@AdConfig2
                    }.load(request, false)
                }

                AdFormat.Interstitial -> {
                    MaxInterstitialAdapter(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout, null).apply {
                        frequencyListener = adNetListener
                        adUnit = this@AdConfig2
                    }.load(request, false)
                }

                else -> {
                    reportNotSupportedFormat(request)
                }
            }
        }
    }

    /**
     * Load-side mapping for netType FAN_NATIVE. The when has no Appopen case, so partnerFormat
     * Appopen is reported as not supported. Example: adFormat Appopen with partnerFormat Native
     * skips both full-screen checks and loads FanNativeAd.
     */
    private fun loadFanAd(request: AdRequest) {
        if (adFormat == AdFormat.Interstitial && partnerFormat == AdFormat.Native) {
            FanNativeFullScreenAd(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout).apply {
                frequencyListener = adNetListener
                adUnit = this@AdConfig2
            }.load(request, false)
        } else if (adFormat == AdFormat.Interstitial && partnerFormat == AdFormat.Banner) {
            FanBannerFullScreenAd(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout).apply {
                frequencyListener = adNetListener
                adUnit = this@AdConfig2
            }.load(request, false)
        } else {
            when (partnerFormat) {
                AdFormat.Native -> {
                    FanNativeAd(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout).apply {
                        frequencyListener = adNetListener
                        adUnit = this@AdConfig2
                    }.load(request, false)
                }

                AdFormat.Interstitial -> {
                    FanInterstitialAd(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout).apply {
                        frequencyListener = adNetListener
                        adUnit = this@AdConfig2
                    }.load(request, false)
                }

                AdFormat.Banner -> {
                    FanBannerAd(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout).apply {
                        frequencyListener = adNetListener
                        adUnit = this@AdConfig2
                    }.load(request, false)
                }

                AdFormat.Reward -> {
                    FanRewardAd(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout).apply {
                        frequencyListener = adNetListener
                        adUnit = this@AdConfig2
                    }.load(request, false)
                }

                else -> {
                    reportNotSupportedFormat(request)
                }
            }
        }
    }

    /**
     * Used for AdNetwork.ADMOB_NATIVE on load. showAdmobAd mirrors this mapping with show set.
     */
    private fun loadAdmobAd(request: AdRequest) {
        // The full-screen checks must stay ahead of the when. adFormat Interstitial with
        // partnerFormat Native gives AdmobNativeFullScreen, whereas adFormat Banner with
        // partnerFormat Native reaches the when and gives AdmobNativeAd.
        if (adFormat == AdFormat.Interstitial && partnerFormat == AdFormat.Native) {
            AdmobNativeFullScreen(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout, null).apply {
                frequencyListener = adNetListener
                adUnit = this@AdConfig2
            }.load(request, false)
        } else if (adFormat == AdFormat.Interstitial && partnerFormat == AdFormat.Banner) {
            AdmobBannerFullScreen(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout, null).apply {
                frequencyListener = adNetListener
                adUnit = this@AdConfig2
            }.load(request, false)
        } else {
            when (partnerFormat) {
                AdFormat.Native -> AdmobNativeAd(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout, null).apply {
                    frequencyListener = adNetListener
                    adUnit = this@AdConfig2
                }.load(request, false)

                // AdmobOpen is the only Admob adapter in this method built without the trailing
                // null argument.
                AdFormat.Appopen -> {
                    AdmobOpen(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout).apply {
                        frequencyListener = adNetListener
                        adUnit = this@AdConfig2
                    }.load(request, false)
                }

                AdFormat.Reward -> {
                    AdmobRewardAd(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout, null).apply {
                        frequencyListener = adNetListener
                        adUnit = this@AdConfig2
                    }.load(request, false)
                }

                AdFormat.Interstitial -> {
                    AdmobInterstitial(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout, null).apply {
                        frequencyListener = adNetListener
                        adUnit = this@AdConfig2
                    }.load(request, false)
                }

                AdFormat.Banner -> {
                    AdmobBannerAd(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout, null).apply {
                        frequencyListener = adNetListener
                        adUnit = this@AdConfig2
                    }.load(request, false)
                }

                else -> {
                    reportNotSupportedFormat(request)
                }
            }
        }
    }

    /**
     * Load path for netType DIRECT, used in AUTO mode and in any delivery mode other than AUTO or
     * PREBID. It matches on partnerFormat only and hands partnerUnit, which may be null and is not
     * checked here, to each adapter. showAdWithPartnerId is its show-side twin with the same
     * cases.
     */
    private fun loadAdWithPartnerId(request: AdRequest) {
        // Unlike the network methods, no adFormat check comes before this match. So adFormat
        // Interstitial with partnerFormat Banner loads DirectAdBanner rather than a full-screen
        // wrapper.
        when (partnerFormat) {
            AdFormat.Interstitial -> {
                DirectAdInterstitial(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout, partnerUnit).apply {
                    frequencyListener = adNetListener
                    adUnit = this@AdConfig2
                }.load(request, false)
            }

            AdFormat.Reward -> {
                DirectAdReward(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout, partnerUnit).apply {
                    frequencyListener = adNetListener
                    adUnit = this@AdConfig2
                }.load(request, false)
            }

            AdFormat.Native -> {
                // NativeAdController serves partnerFormat Native on this path and, like the
                // Direct* classes, is built with partnerUnit.
                NativeAdController(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout, partnerUnit).apply {
                    frequencyListener = adNetListener
                    adUnit = this@AdConfig2
                }.load(request, false)
            }

            AdFormat.Appopen -> {
                DirectAdOpen(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout, partnerUnit).apply {
                    frequencyListener = adNetListener
                    adUnit = this@AdConfig2
                }.load(request, false)
            }

            AdFormat.Banner -> {
                DirectAdBanner(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout, partnerUnit).apply {
                    frequencyListener = adNetListener
                    adUnit = this@AdConfig2
                }.load(request, false)
            }

            // This case builds no adapter itself. It writes the resolved value back into the
            // partnerUnitId field, so the value also persists for later calls, then hands over to
            // loadAdNativeOrIma, which switches on adFormat rather than partnerFormat. Example: a
            // blank partnerUnitId plus a partnerUnit carrying VAST content leaves partnerUnitId
            // holding that content; with partnerUnit null it becomes null.
            AdFormat.IMA -> {
                // Falls back to the VAST content of the partner unit when no partner id is set
                partnerUnitId = partnerUnitId.takeIf { !it.isNullOrBlank() } ?: partnerUnit?.data?.video?.vastContent
                // If adFormat is Native here, loadAdNativeOrIma still applies its size check. A
                // request that is not Big then fails with LOADED_ERROR even though partnerFormat
                // is IMA.
                loadAdNativeOrIma(request)
            }

            else -> {
                reportNotSupportedFormat(request)
            }
        }
    }

    /**
     * Load path for the Prebid adapters. It is reached from AUTO mode with netType PREBID and from
     * DeliveryMode.PREBID whatever netType is. Each adapter gets adConfig, which defaults to null.
     * There is no Appopen or IMA case, so those partner formats are reported as not supported.
     */
    private fun loadPrebidAd(request: AdRequest) {
        if (adFormat == AdFormat.Interstitial && partnerFormat == AdFormat.Native) {
            PrebidNativeFullScreenAd(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout, adConfig).apply {
                frequencyListener = adNetListener
                adUnit = this@AdConfig2
            }.load(request, false)
        } else if (adFormat == AdFormat.Interstitial && partnerFormat == AdFormat.Banner) {
            PrebidBannerFullScreen(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout, adConfig).apply {
                frequencyListener = adNetListener
                adUnit = this@AdConfig2
            }.load(request, false)
        } else {
            when (partnerFormat) {
                AdFormat.Interstitial -> {
                    PrebidInterstitial(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout, adConfig).apply {
                        frequencyListener = adNetListener
                        adUnit = this@AdConfig2
                    }.load(request, false)
                }

                AdFormat.Banner -> {
                    PrebidBanner(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout, adConfig).apply {
                        frequencyListener = adNetListener
                        adUnit = this@AdConfig2
                    }.load(request, false)
                }

                AdFormat.Reward -> {
                    PrebidRewardAd(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout, adConfig).apply {
                        frequencyListener = adNetListener
                        adUnit = this@AdConfig2
                    }.load(request, false)
                }

                AdFormat.Native -> {
                    PrebidNativeProvider(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout, adConfig).apply {
                        frequencyListener = adNetListener
                        adUnit = this@AdConfig2
                    }.load(request, false)
                }

                else -> {
                    reportNotSupportedFormat(request)
                }
            }
        }
    }

    /**
     * Show-side twin of loadPrebidAd. It has the same mapping, loaded with true, and is
     * reached both from AUTO mode for AdNetwork.PREBID and from PREBID mode for any network.
     */
    private fun showPrebidAd(request: AdRequest) {
        // Same order of checks as loadPrebidAd: the two Interstitial pairs come before the
        // partnerFormat match. So adFormat Interstitial with partnerFormat Banner is shown through
        // PrebidBannerFullScreen, not PrebidBanner.
        if (adFormat == AdFormat.Interstitial && partnerFormat == AdFormat.Native) {
            PrebidNativeFullScreenAd(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout, adConfig).apply {
                frequencyListener = adNetListener
                adUnit = this@AdConfig2
            }.load(request, true)
        } else if (adFormat == AdFormat.Interstitial && partnerFormat == AdFormat.Banner) {
            PrebidBannerFullScreen(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout, adConfig).apply {
                frequencyListener = adNetListener
                adUnit = this@AdConfig2
            }.load(request, true)
        } else {
            when (partnerFormat) {

                AdFormat.Interstitial -> {
                    PrebidInterstitial(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout, adConfig).apply {
                        frequencyListener = adNetListener
                        adUnit = this@AdConfig2
                    }.load(request, true)
                }

                AdFormat.Reward -> {
                    PrebidRewardAd(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout, adConfig).apply {
                        frequencyListener = adNetListener
                        adUnit = this@AdConfig2
                    }.load(request, true)
                }

                AdFormat.Banner -> {
                    PrebidBanner(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout, adConfig).apply {
                        frequencyListener = adNetListener
                        adUnit = this@AdConfig2
                    }.load(request, true)
                }

                AdFormat.Native -> {
                    PrebidNativeProvider(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout, adConfig).apply {
                        frequencyListener = adNetListener
                        adUnit = this@AdConfig2
                    }.load(request, true)
                }

                else -> {
                    reportNotSupportedFormat(request)
                }
            }
        }
    }

    /**
     * Load-side mapping for netType INMOBI. Each InMobi adapter also takes expireTime. There is no
     * Appopen case, so adFormat Appopen with partnerFormat Appopen ends in NOT_SUPPORT_AD_FORMAT.
     */
    private fun loadInMobiAd(request: AdRequest) {
        // Interstitial with Native uses InMobiNativeFullScreenAd; partnerFormat Native under any
        // other adFormat uses InMobiNativeAd.
        if (adFormat == AdFormat.Interstitial && partnerFormat == AdFormat.Native) {
            InMobiNativeFullScreenAd(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout, expireTime)
                .apply {
                    frequencyListener = adNetListener
                    adUnit = this@AdConfig2
                }.load(request, false)
        } else if (adFormat == AdFormat.Interstitial && partnerFormat == AdFormat.Banner) {
            InMobiFullScreenBannerAd(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout, expireTime)
                .apply {
                    frequencyListener = adNetListener
                    adUnit = this@AdConfig2
                }.load(request, false)
        } else {
            when (partnerFormat) {

                AdFormat.Native -> {
                    InMobiNativeAd(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout, expireTime).apply {
                        frequencyListener = adNetListener
                        adUnit = this@AdConfig2
                    }.load(request, false)
                }

                AdFormat.Reward -> {
                    InMobiRewardAd(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout, expireTime).apply {
                        frequencyListener = adNetListener
                        adUnit = this@AdConfig2
                    }.load(request, false)
                }

                AdFormat.Interstitial -> {
                    InMobiInterstitialAd(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout, expireTime).apply {
                        frequencyListener = adNetListener
                        adUnit = this@AdConfig2
                    }.load(request, false)
                }

                AdFormat.Banner -> {
                    InMobiBannerAd(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout, expireTime).apply {
                        frequencyListener = adNetListener
                        adUnit = this@AdConfig2
                    }.load(request, false)
                }

                else -> {
                    reportNotSupportedFormat(request)
                }
            }
        }
    }

    /**
     * Load-side mapping for netType MINTEGRAL. It covers the Interstitial, Native, Appopen, Reward
     * and Banner partner formats plus the two full-screen pairs, case for case as the MINTEGRAL
     * show branch does.
     */
    private fun loadMintegralAd(request: AdRequest) {
        if (adFormat == AdFormat.Interstitial && partnerFormat == AdFormat.Native) {
            MintegralNativeFullScreen(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout).apply {
                frequencyListener = adNetListener
                adUnit = this@AdConfig2
            }.load(request, false)
        } else if (adFormat == AdFormat.Interstitial && partnerFormat == AdFormat.Banner) {
            MintegralBannerFullScreenAd(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout).apply {
                frequencyListener = adNetListener
                adUnit = this@AdConfig2
            }.load(request, false)
        } else {
            // Appopen is served here by MintegralOpenAd, so partnerFormat Appopen loads under any
            // adFormat.
            when (partnerFormat) {
                AdFormat.Interstitial -> {
                    MintegralInterstitial(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout).apply {
                        frequencyListener = adNetListener
                        adUnit = this@AdConfig2
                    }.load(request, false)
                }

                AdFormat.Native -> {
                    MintegralNative(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout).apply {
                        frequencyListener = adNetListener
                        adUnit = this@AdConfig2
                    }.load(request, false)
                }

                AdFormat.Appopen -> {
                    MintegralOpenAd(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout).apply {
                        frequencyListener = adNetListener
                        adUnit = this@AdConfig2
                    }.load(request, false)
                }

                AdFormat.Reward -> {
                    MintegralRewardAd(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout).apply {
                        frequencyListener = adNetListener
                        adUnit = this@AdConfig2
                    }.load(request, false)
                }

                AdFormat.Banner -> {
                    MintegralBannerAd(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout).apply {
                        frequencyListener = adNetListener
                        adUnit = this@AdConfig2
                    }.load(request, false)
                }

                else -> {
                    reportNotSupportedFormat(request)
                }
            }
        }
    }

    /**
     * Load-side mapping for netType YANDEX. The rewarded and app-open cases use RewardedAdAdapter
     * and AppOpenAdAdapter, and the YANDEX show branch in loadOrShowAd uses the same two classes.
     */
    private fun loadYandexAd(request: AdRequest) {
        if (adFormat == AdFormat.Interstitial && partnerFormat == AdFormat.Native) {
            YandexNativeFullScreenAdapter(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout).apply {
                frequencyListener = adNetListener
                adUnit = this@AdConfig2
            }.load(request, false)
        } else if (adFormat == AdFormat.Interstitial && partnerFormat == AdFormat.Banner) {
            YandexBannerFullScreenAd(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout).apply {
                frequencyListener = adNetListener
                adUnit = this@AdConfig2
            }.load(request, false)
        } else {
            // Reached for every adFormat other than Interstitial, and for Interstitial when
            // partnerFormat is neither Native nor Banner; IMA falls to the else.
            when (partnerFormat) {
                AdFormat.Interstitial -> {
                    YandexInterstitialAd(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout).apply {
                        frequencyListener = adNetListener
                        adUnit = this@AdConfig2
                    }.load(request, false)
                }

                AdFormat.Reward -> {
                    RewardedAdAdapter(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout).apply {
                        frequencyListener = adNetListener
                        adUnit = this@AdConfig2
                    }.load(request, false)
                }

                AdFormat.Native -> {
                    YandexNativeAdapter(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout).apply {
                        frequencyListener = adNetListener
                        adUnit = this@AdConfig2
                    }.load(request, false)
                }

                AdFormat.Appopen -> {
                    AppOpenAdAdapter(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout).apply {
                        frequencyListener = adNetListener
                        adUnit = this@AdConfig2
                    }.load(request, false)
                }

                AdFormat.Banner -> {
                    YandexBannerAd(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout).apply {
                        frequencyListener = adNetListener
                        adUnit = this@AdConfig2
                    }.load(request, false)
                }

                else -> {
                    reportNotSupportedFormat(request)
                }
            }
        }
    }

    /**
     * Load-side mapping for netType VUNGLE. Appopen and IMA have no case and are reported as not
     * supported.
     */
    private fun loadVungleAd(request: AdRequest) {
        if (adFormat == AdFormat.Interstitial && partnerFormat == AdFormat.Native) {
            VungleNativeFullScreenAdapter(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout).apply {
                frequencyListener = adNetListener
                adUnit = this@AdConfig2
            }.load(request, false)
        } else if (adFormat == AdFormat.Interstitial && partnerFormat == AdFormat.Banner) {
            VungleBannerFullScreenAd(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout).apply {
                frequencyListener = adNetListener
                adUnit = this@AdConfig2
            }.load(request, false)
        } else {
            when (partnerFormat) {
                AdFormat.Native -> {
                    VungleNativeAdapter(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout).apply {
                        frequencyListener = adNetListener
                        adUnit = this@AdConfig2
                    }.load(request, false)
                }

                AdFormat.Interstitial -> {
                    VungleInterstitialAd(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout).apply {
                        frequencyListener = adNetListener
                        adUnit = this@AdConfig2
                    }.load(request, false)
                }

                AdFormat.Reward -> {
                    VungleRewardedAd(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout).apply {
                        frequencyListener = adNetListener
                        adUnit = this@AdConfig2
                    }.load(request, false)
                }

                AdFormat.Banner -> {
                    VungleBannerAd(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout).apply {
                        frequencyListener = adNetListener
                        adUnit = this@AdConfig2
                    }.load(request, false)
                }

                else -> {
                    reportNotSupportedFormat(request)
                }
            }
        }
    }

    /**
     * Load path for netType OUTBRAIN. Only partnerFormat Appopen is served, through
     * OutbrainNativeAd. adFormat is not checked, so adFormat Interstitial with partnerFormat
     * Appopen still loads that adapter. Every other partnerFormat gets NOT_SUPPORT_AD_FORMAT.
     */
    private fun loadOutbrainAd(request: AdRequest) {
        when (partnerFormat) {

            AdFormat.Appopen -> {
                OutbrainNativeAd(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout).apply {
                    frequencyListener = adNetListener
                    adUnit = this@AdConfig2
                }.load(request, false)
            }


            else -> {
                reportNotSupportedFormat(request)
            }
        }
    }

    /**
     * Load-side mapping for netType APPODEAL. The adapters here take an extra trailing argument
     * after showTimeout.
     */
    private fun loadAppodealAd(request: AdRequest) {
        if (adFormat == AdFormat.Interstitial && partnerFormat == AdFormat.Native) {
            AppodealNativeFullScreenAdapter(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout, expireTime).apply {
                frequencyListener = adNetListener
                adUnit = this@AdConfig2
            }.load(request, false)
        } else if (adFormat == AdFormat.Interstitial && partnerFormat == AdFormat.Banner) {
            // With adFormat Interstitial, partnerFormat Banner is loaded through AppodealMrecAd.
            // AppodealBannerAd serves Banner under any other adFormat.
            AppodealMrecAd(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout, expireTime).apply {
                frequencyListener = adNetListener
                adUnit = this@AdConfig2
            }.load(request, false)
        } else {
            when (partnerFormat) {
                AdFormat.Interstitial -> {
                    AppodealInterstitialAdapter(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout, expireTime).apply {
                        frequencyListener = adNetListener
                        adUnit = this@AdConfig2
                    }.load(request, false)
                }

                AdFormat.Native -> {
                    AppodealNativeAdapter(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout, expireTime).apply {
                        frequencyListener = adNetListener
                        adUnit = this@AdConfig2
                    }.load(request, false)
                }

                AdFormat.Reward -> {
                    AppodealRewardedAd(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout, 5000L).apply {
                        frequencyListener = adNetListener
                        adUnit = this@AdConfig2
                    }.load(request, false)
                }

                AdFormat.Banner -> {
                    AppodealBannerAd(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout, expireTime).apply {
                        frequencyListener = adNetListener
                        adUnit = this@AdConfig2
                    }.load(request, false)
                }

                else -> {
                    reportNotSupportedFormat(request)
                }
            }
        }
    }

    /**
     * Load path for netType TAPTAP. partnerFormat Native gives WeldeRoNativeAd and Banner gives
     * WeldeRoBannerAd, with no full-screen check on adFormat. So adFormat Interstitial with
     * partnerFormat Native still loads WeldeRoNativeAd, and everything else is reported as not
     * supported.
     */
    private fun loadTaptapAd(request: AdRequest) {
        when (partnerFormat) {
            AdFormat.Native -> {
                WeldeRoNativeAd(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout).apply {
                    frequencyListener = adNetListener
                    adUnit = this@AdConfig2
                }.load(request, false)
            }

            AdFormat.Banner -> {
                WeldeRoBannerAd(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout).apply {
                    frequencyListener = adNetListener
                    adUnit = this@AdConfig2
                }.load(request, false)
            }
            else -> {
                reportNotSupportedFormat(request)
            }
        }
    }

    /**
     * Load path for video ads. It is reached from AUTO mode with netType DIRECT_VIDEO_VAST, from
     * the IMA case of loadAdWithPartnerId, and from any mode other than AUTO or PREBID when
     * netType is not DIRECT. Unlike the network methods it switches on adFormat, and every adapter
     * it builds receives partnerUnitId, which may be null.
     */
    private fun loadAdNativeOrIma(request: AdRequest) {
        when (adFormat) {
            // Full-screen formats go to ImaAdProvider. Its constructor takes no loadTimeout or
            // showTimeout, so those two settings do not reach it.
            AdFormat.Interstitial, AdFormat.Reward, AdFormat.Appopen -> {
                ImaAdProvider(unitId, adCode, appKeyId, timeDelay, partnerUnitId).apply {
                    frequencyListener = adNetListener
                    adUnit = this@AdConfig2
                }.load(request, false)
            }

            AdFormat.Native -> {
                // Derives a size from the request type. A NativeAdRequest keeps its own sizeType.
                // A BannerAdRequest maps tags Medium, Big and Full to the same-named type and any
                // other tag to Small. Every other request type counts as Small.
                val s = when (request) {
                    is NativeAdRequest -> request.sizeType
                    is BannerAdRequest -> when (request.tag) {
                        BannerAdRequest.AdTag.Medium -> NativeAdRequest.Type.Medium
                        BannerAdRequest.AdTag.Big -> NativeAdRequest.Type.Big
                        BannerAdRequest.AdTag.Full -> NativeAdRequest.Type.Full
                        else -> NativeAdRequest.Type.Small
                    }
                    else -> NativeAdRequest.Type.Small
                }
                // Only Big is accepted for a native video. Example: a BannerAdRequest with tag
                // Full maps to Type.Full, which is not Big, so it takes the error branch; a
                // NativeAdRequest with sizeType Big loads ImaAd.
                if (s == NativeAdRequest.Type.Big) {
                    ImaAd(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout, partnerUnitId).apply {
                        frequencyListener = adNetListener
                        adUnit = this@AdConfig2
                    }.load(request, false)
                } else {
                    // Rejects the request without building an adapter. configId is appended to
                    // adModel.campaigns with no check for an existing entry, and that list becomes
                    // the error's rejectList. If the request has no adLoaderListener, the safe
                    // call drops the error and nothing is reported.
                    val errorCode = ErrorCode.LOADED_ERROR
                    adModel.campaigns.add(configId)
                    errorCode.rejectList = adModel.campaigns
                    request.adLoaderListener?.onError(errorCode)
                }
            }

            // adFormat IMA picks the player from the request. Only an IMARequest carries type and
            // size, so any other request type goes straight to ImaAd.
            AdFormat.IMA -> {
                if (request is IMARequest) {
                    // Out-stream requests split on size: Size.Full uses ImaAdProvider, and every
                    // other size uses ImaAd.
                    if (request.type == IMARequest.Type.OUT_STREAM) {
                        if (request.size == IMARequest.Size.Full) {
                            ImaAdProvider(unitId, adCode, appKeyId, timeDelay, partnerUnitId).apply {
                                frequencyListener = adNetListener
                                adUnit = this@AdConfig2
                            }.load(request, false)
                        } else {
                            ImaAd(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout, partnerUnitId).apply {
                                frequencyListener = adNetListener
                                adUnit = this@AdConfig2
                            }.load(request, false)
                        }
                    } else {
                        // Any IMARequest type other than OUT_STREAM is served by ImaInStreamAd.
                        ImaInStreamAd(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout, partnerUnitId).apply {
                            frequencyListener = adNetListener
                            adUnit = this@AdConfig2
                        }.load(request, false)
                    }
                } else {
                    ImaAd(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout, partnerUnitId).apply {
                        frequencyListener = adNetListener
                        adUnit = this@AdConfig2
                    }.load(request, false)
                }
            }

            else -> {
                // Remaining adFormat values, Banner for instance, load ImaAd without the size
                // check that the Native case applies.
                ImaAd(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout, partnerUnitId).apply {
                    frequencyListener = adNetListener
                    adUnit = this@AdConfig2
                }.load(request, false)
            }
        }
    }

    /**
     * Show-side twin of loadAdNativeOrIma with the same adFormat and request checks, passing true
     * to load. It is reached from the IMA case of showAdWithPartnerId, from AUTO mode with
     * DIRECT_VIDEO_VAST, and from modes other than AUTO or PREBID when netType is not DIRECT.
     */
    private fun showAdNativeOrIma(request: AdRequest) {
        when (adFormat) {
            AdFormat.Interstitial, AdFormat.Reward, AdFormat.Appopen -> {
                ImaAdProvider(unitId, adCode, appKeyId, timeDelay, partnerUnitId).apply {
                    frequencyListener = adNetListener
                    adUnit = this@AdConfig2
                }.load(request, true)
            }

            AdFormat.Native -> {
                val s = when (request) {
                    is NativeAdRequest -> request.sizeType
                    is BannerAdRequest -> when (request.tag) {
                        BannerAdRequest.AdTag.Medium -> NativeAdRequest.Type.Medium
                        BannerAdRequest.AdTag.Big -> NativeAdRequest.Type.Big
                        BannerAdRequest.AdTag.Full -> NativeAdRequest.Type.Full
                        else -> NativeAdRequest.Type.Small
                    }
                    else -> NativeAdRequest.Type.Small
                }
                // As on the load side, only a Big size gets ImaAd. A Small, Medium or Full request
                // is rejected with LOADED_ERROR, and configId is appended to adModel.campaigns.
                if (s == NativeAdRequest.Type.Big) {
                    ImaAd(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout, partnerUnitId).apply {
                        frequencyListener = adNetListener
                        adUnit = this@AdConfig2
                    }.load(request, true)
                } else {
                    val errorCode = ErrorCode.LOADED_ERROR
                    adModel.campaigns.add(configId)
                    errorCode.rejectList = adModel.campaigns
                    request.adLoaderListener?.onError(errorCode)
                }
            }

            // Same choices as loadAdNativeOrIma: out-stream Full goes to ImaAdProvider, other
            // out-stream sizes and any request that is not an IMARequest go to ImaAd, and other
            // IMARequest types go to ImaInStreamAd.
            AdFormat.IMA -> {
                if (request is IMARequest) {
                    if (request.type == IMARequest.Type.OUT_STREAM) {
                        if (request.size == IMARequest.Size.Full) {
                            ImaAdProvider(unitId, adCode, appKeyId, timeDelay, partnerUnitId).apply {
                                frequencyListener = adNetListener
                                adUnit = this@AdConfig2
                            }.load(request, true)
                        } else {
                            ImaAd(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout, partnerUnitId).apply {
                                frequencyListener = adNetListener
                                adUnit = this@AdConfig2
                            }.load(request, true)
                        }
                    } else {
                        ImaInStreamAd(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout, partnerUnitId).apply {
                            frequencyListener = adNetListener
                            adUnit = this@AdConfig2
                        }.load(request, true)
                    }
                } else {
                    ImaAd(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout, partnerUnitId).apply {
                        frequencyListener = adNetListener
                        adUnit = this@AdConfig2
                    }.load(request, true)
                }
            }

            else -> {
                ImaAd(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout, partnerUnitId).apply {
                    frequencyListener = adNetListener
                    adUnit = this@AdConfig2
                }.load(request, true)
            }
        }
    }


    /**
     * Show-side twin of loadAdmobAd, used for ADMOB_NATIVE in AUTO mode. It has the same
     * mapping, loaded with true.
     */
    private fun showAdmobAd(request: AdRequest) {
        // The full-screen pairs come first, as in loadAdmobAd. So adFormat Interstitial with
        // partnerFormat Banner is shown through AdmobBannerFullScreen and not AdmobBannerAd.
        if (adFormat == AdFormat.Interstitial && partnerFormat == AdFormat.Native) {
            AdmobNativeFullScreen(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout, null).apply {
                frequencyListener = adNetListener
                adUnit = this@AdConfig2
            }.load(request, true)
        } else if (adFormat == AdFormat.Interstitial && partnerFormat == AdFormat.Banner) {
            AdmobBannerFullScreen(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout, null).apply {
                frequencyListener = adNetListener
                adUnit = this@AdConfig2
            }.load(request, true)
        } else {
            when (partnerFormat) {
                AdFormat.Native -> AdmobNativeAd(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout, null).apply {
                    frequencyListener = adNetListener
                    adUnit = this@AdConfig2
                }.load(request, true)

                AdFormat.Appopen -> {
                    AdmobOpen(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout).apply {
                        frequencyListener = adNetListener
                        adUnit = this@AdConfig2
                    }.load(request, true)
                }

                AdFormat.Reward -> {
                    AdmobRewardAd(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout, null).apply {
                        frequencyListener = adNetListener
                        adUnit = this@AdConfig2
                    }.load(request, true)
                }

                AdFormat.Interstitial -> {
                    AdmobInterstitial(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout, null).apply {
                        frequencyListener = adNetListener
                        adUnit = this@AdConfig2
                    }.load(request, true)
                }

                AdFormat.Banner -> {
                    AdmobBannerAd(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout, null).apply {
                        frequencyListener = adNetListener
                        adUnit = this@AdConfig2
                    }.load(request, true)
                }

                else -> {
                    reportNotSupportedFormat(request)
                }
            }
        }
    }

    /**
     * Show-side twin of loadAdWithPartnerId, used for netType DIRECT in AUTO mode and in any mode
     * other than AUTO or PREBID. It has the same partnerFormat cases, each loaded with true, and
     * passes partnerUnit through unchecked.
     */
    private fun showAdWithPartnerId(request: AdRequest) {
        when (partnerFormat) {
            AdFormat.Interstitial -> {
                DirectAdInterstitial(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout, partnerUnit).apply {
                    frequencyListener = adNetListener
                    adUnit = this@AdConfig2
                }.load(request, true)
            }

            AdFormat.Reward -> {
                DirectAdReward(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout, partnerUnit).apply {
                    frequencyListener = adNetListener
                    adUnit = this@AdConfig2
                }.load(request, true)
            }

            AdFormat.Native -> {
                NativeAdController(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout, partnerUnit).apply {
                    frequencyListener = adNetListener
                    adUnit = this@AdConfig2
                }.load(request, true)
            }

            AdFormat.Appopen -> {
                DirectAdOpen(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout, partnerUnit).apply {
                    frequencyListener = adNetListener
                    adUnit = this@AdConfig2
                }.load(request, true)
            }

            AdFormat.Banner -> {
                DirectAdBanner(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout, partnerUnit).apply {
                    frequencyListener = adNetListener
                    adUnit = this@AdConfig2
                }.load(request, true)
            }

            AdFormat.IMA -> {
                // Falls back to the VAST content of the partner unit when no partner id is set
                partnerUnitId = partnerUnitId.takeIf { !it.isNullOrBlank() } ?: partnerUnit?.data?.video?.vastContent
                // partnerUnitId was just written to the field, so later loads or shows see the
                // resolved value. A non-blank value is never replaced by the fallback again.
                showAdNativeOrIma(request)
            }

            else -> {
                reportNotSupportedFormat(request)
            }
        }
    }

    /**
     * Shared failure exit for every mapping method. It appends configId to adModel.campaigns,
     * attaches that list as rejectList, and reports NOT_SUPPORT_AD_FORMAT to the request's
     * adLoaderListener if there is one. The append happens on every call: two unsupported requests
     * against the same config add configId twice unless the list itself ignores duplicates.
     */
    private fun reportNotSupportedFormat(request: AdRequest) {
        val errorCode = ErrorCode.NOT_SUPPORT_AD_FORMAT
        adModel.campaigns.add(configId)
        errorCode.rejectList = adModel.campaigns
        request.adLoaderListener?.onError(errorCode)
    }

    /**
     * Public entry point. A set cachedAd takes every request. Otherwise show selects the show path
     * or the load path, each of which branches on partnerUnitType and then on netType. Example:
     * show false, cachedAd null, partnerUnitType AUTO, netType VUNGLE, adFormat Interstitial and
     * partnerFormat Native ends in VungleNativeFullScreenAdapter.load(adRequest, false).
     */
    fun loadOrShowAd(adRequest: AdRequest, show: Boolean) {
        // The cache check comes before the show flag and the delivery mode. While cachedAd is set,
        // no new adapter is built and this call never appends configId to the campaigns list.
        // cachedAd is re-read with a safe call because a mutable property cannot be smart-cast; if
        // it became null in between, the call is skipped silently.
        if (cachedAd != null) {
            if (show) {
                AdLogger.logDebug("XXXX - AdNet show cache ")
                // A cached ad is shown through show, whereas freshly built adapters are shown
                // through load with true.
                cachedAd?.show(adRequest)
            } else {
                AdLogger.logDebug("XXXX - AdNet load cache ")
                // A cached load passes false, the same flag the fresh load path uses.
                cachedAd?.load(adRequest, false)
            }
        } else if (show) {
            // Show path with no cached ad. In AUTO mode most networks build their adapter inline
            // here, mirroring their load methods but passing true. DIRECT, ADMOB_NATIVE,
            // DIRECT_VIDEO_VAST and PREBID call dedicated show methods instead.
            AdLogger.logDebug("showAd $partnerUnitType")
            // AUTO dispatches by netType. PREBID always goes to showPrebidAd whatever the network.
            // Every other mode uses the partner-id path for DIRECT and the video path for all
            // other networks.
            when (partnerUnitType) {
                DeliveryMode.AUTO -> {
                    when (netType) {
                        // Shows through the Direct* adapters built from partnerUnit.
                        AdNetwork.DIRECT -> {
                            showAdWithPartnerId(adRequest)
                        }

                        // ADX_NATIVE_ADS has no adapter on either path. Both show and load report
                        // NOT_SUPPORT_AD_FORMAT and append configId.
                        AdNetwork.ADX_NATIVE_ADS -> {
                            reportNotSupportedFormat(adRequest)
                        }

                        // showAdmobAd keeps the same class choices as loadAdmobAd.
                        AdNetwork.ADMOB_NATIVE -> {
                            showAdmobAd(adRequest)
                        }

                        // Same mapping as loadFanAd, with true passed to load. Appopen and IMA
                        // have no case and are rejected.
                        AdNetwork.FAN_NATIVE -> {
                            if (adFormat == AdFormat.Interstitial && partnerFormat == AdFormat.Native) {
                                FanNativeFullScreenAd(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout).apply {
                                    frequencyListener = adNetListener
                                    adUnit = this@AdConfig2
                                }.load(request = adRequest, true)
                            } else if (adFormat == AdFormat.Interstitial && partnerFormat == AdFormat.Banner) {
                                FanBannerFullScreenAd(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout).apply {
                                    frequencyListener = adNetListener
                                    adUnit = this@AdConfig2
                                }.load(request = adRequest, true)
                            } else {
                                when (partnerFormat) {
                                    AdFormat.Interstitial -> {
                                        FanInterstitialAd(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout).apply {
                                            frequencyListener = adNetListener
                                            adUnit = this@AdConfig2
                                        }.load(request = adRequest, true)
                                    }

                                    AdFormat.Reward -> {
                                        FanRewardAd(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout).apply {
                                            frequencyListener = adNetListener
                                            adUnit = this@AdConfig2
                                        }.load(request = adRequest, true)
                                    }

                                    AdFormat.Native -> {
                                        FanNativeAd(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout).apply {
                                            frequencyListener = adNetListener
                                            adUnit = this@AdConfig2
                                        }.load(request = adRequest, true)
                                    }

                                    AdFormat.Banner -> {
                                        FanBannerAd(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout).apply {
                                            frequencyListener = adNetListener
                                            adUnit = this@AdConfig2
                                        }.load(request = adRequest, true)
                                    }

                                    else -> {
                                        reportNotSupportedFormat(adRequest)
                                    }
                                }
                            }
                        }

                        // Same mapping as loadPangleAd. Interstitial with Native uses
                        // PangleNativeAd, and partnerFormat Native under any other adFormat uses
                        // PangleNative.
                        AdNetwork.PANGLE_NATIVE_AD -> {

                            if (adFormat == AdFormat.Interstitial && partnerFormat == AdFormat.Native) {
                                PangleNativeAd(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout).apply {
                                    frequencyListener = adNetListener
                                    adUnit = this@AdConfig2
                                }.load(request = adRequest, true)
                            } else if (adFormat == AdFormat.Interstitial && partnerFormat == AdFormat.Banner) {
                                PangleBannerFullScreen(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout).apply {
                                    frequencyListener = adNetListener
                                    adUnit = this@AdConfig2
                                }.load(request = adRequest, true)
                            } else {
                                when (partnerFormat) {
                                    AdFormat.Appopen -> {
                                        PangleAppOpen(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout).apply {
                                            frequencyListener = adNetListener
                                            adUnit = this@AdConfig2
                                        }.load(request = adRequest, true)
                                    }

                                    AdFormat.Banner -> {
                                        PangleBanner(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout).apply {
                                            frequencyListener = adNetListener
                                            adUnit = this@AdConfig2
                                        }.load(request = adRequest, true)
                                    }

                                    AdFormat.Native -> {
                                        PangleNative(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout).apply {
                                            frequencyListener = adNetListener
                                            adUnit = this@AdConfig2
                                        }.load(request = adRequest, true)
                                    }

                                    AdFormat.Interstitial -> {
                                        PangleInterstitial(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout).apply {
                                            frequencyListener = adNetListener
                                            adUnit = this@AdConfig2
                                        }.load(request = adRequest, true)
                                    }

                                    AdFormat.Reward -> {
                                        PangleReward(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout).apply {
                                            frequencyListener = adNetListener
                                            adUnit = this@AdConfig2
                                        }.load(request = adRequest, true)
                                    }

                                    else -> {
                                        reportNotSupportedFormat(adRequest)
                                    }
                                }
                            }
                        }

                        // Same mapping as loadMaxAd, trailing null arguments included, with true
                        // passed to load.
                        AdNetwork.MAX_LEGACY -> {
                            if (adFormat == AdFormat.Interstitial && partnerFormat == AdFormat.Native) {
                                NativeFullScreenAd(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout, null).apply {
                                    frequencyListener = adNetListener
                                    adUnit = this@AdConfig2
                                }.load(request = adRequest, true)
                            } else if (adFormat == AdFormat.Interstitial && partnerFormat == AdFormat.Banner) {
                                MaxBannerAdapter(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout, null).apply {
                                    frequencyListener = adNetListener
                                    adUnit = this@AdConfig2
                                }.load(request = adRequest, true)
                            } else {
                                when (partnerFormat) {
                                    AdFormat.Appopen -> {
                                        AppOpenAdProvider(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout).apply {
                                            frequencyListener = adNetListener
                                            adUnit = this@AdConfig2
                                        }.load(request = adRequest, true)
                                    }

                                    AdFormat.Banner -> {
                                        BannerAd(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout, null).apply {
                                            frequencyListener = adNetListener
                                            adUnit = this@AdConfig2
                                        }.load(request = adRequest, true)
                                    }

                                    AdFormat.Native -> {
                                        MaxNativeAdProvider(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout, null).apply {
                                            frequencyListener = adNetListener
                                            adUnit = this@AdConfig2
                                        }.load(request = adRequest, true)
                                    }

                                    AdFormat.Reward -> {
                                        MaxRewardAd(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout, null).apply {
                                            frequencyListener = adNetListener
                                            adUnit = this@AdConfig2
                                        }.load(request = adRequest, true)
                                    }

                                    AdFormat.Interstitial -> {
                                        MaxInterstitialAdapter(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout, null).apply {
                                            frequencyListener = adNetListener
                                            adUnit = this@AdConfig2
                                        }.load(request = adRequest, true)
                                    }

                                    else -> {
                                        reportNotSupportedFormat(adRequest)
                                    }
                                }
                            }
                        }

                        // Same mapping as loadUnityAd. Only the Interstitial plus Banner pair gets
                        // a full-screen wrapper, and partnerFormat Native or Appopen is rejected.
                        AdNetwork.UNITY -> {
                            if (adFormat == AdFormat.Interstitial && partnerFormat == AdFormat.Banner) {
                                UnityFullScreenBannerAd(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout).apply {
                                    frequencyListener = adNetListener
                                    adUnit = this@AdConfig2
                                }.load(request = adRequest, true)
                            } else {
                                when (partnerFormat) {
                                    AdFormat.Banner -> {
                                        UnityBannerAd(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout).apply {
                                            frequencyListener = adNetListener
                                            adUnit = this@AdConfig2
                                        }.load(request = adRequest, true)
                                    }

                                    AdFormat.Interstitial -> {
                                        UnityInterstitialAd(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout).apply {
                                            frequencyListener = adNetListener
                                            adUnit = this@AdConfig2
                                        }.load(request = adRequest, true)
                                    }

                                    AdFormat.Reward -> {
                                        UnityRewardAd(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout).apply {
                                            frequencyListener = adNetListener
                                            adUnit = this@AdConfig2
                                        }.load(request = adRequest, true)
                                    }

                                    else -> {
                                        reportNotSupportedFormat(adRequest)
                                    }
                                }
                            }
                        }

                        // Goes straight to the video path, which chooses by adFormat and request
                        // type instead of partnerFormat.
                        AdNetwork.DIRECT_VIDEO_VAST -> {
                            showAdNativeOrIma(adRequest)
                        }

                        // Same choices as loadTaptapAd, written as an if chain. Only the Native
                        // and Banner partner formats are served, with no adFormat check.
                        AdNetwork.TAPTAP -> {
                            if (partnerFormat == AdFormat.Native) {
                                WeldeRoNativeAd(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout).apply {
                                    frequencyListener = adNetListener
                                    adUnit = this@AdConfig2
                                }.load(request = adRequest, true)
                            } else if (partnerFormat == AdFormat.Banner) {
                                WeldeRoBannerAd(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout).apply {
                                    frequencyListener = adNetListener
                                    adUnit = this@AdConfig2
                                }.load(request = adRequest, true)
                            } else {
                                reportNotSupportedFormat(adRequest)
                            }
                        }

                        // Same class choices as loadAppodealAd for every partnerFormat. Each
                        // adapter here receives expireTime as its last argument.
                        AdNetwork.APPODEAL -> {
                            if (adFormat == AdFormat.Interstitial && partnerFormat == AdFormat.Native) {
                                AppodealNativeFullScreenAdapter(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout, expireTime).apply {
                                    frequencyListener = adNetListener
                                    adUnit = this@AdConfig2
                                }.load(request = adRequest, true)
                            } else if (adFormat == AdFormat.Interstitial && partnerFormat == AdFormat.Banner) {
                                AppodealMrecAd(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout, expireTime).apply {
                                    frequencyListener = adNetListener
                                    adUnit = this@AdConfig2
                                }.load(request = adRequest, true)
                            } else {
                                when (partnerFormat) {
                                    AdFormat.Interstitial -> {
                                        AppodealInterstitialAdapter(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout, expireTime).apply {
                                            frequencyListener = adNetListener
                                            adUnit = this@AdConfig2
                                        }.load(request = adRequest, true)
                                    }

                                    AdFormat.Native -> {
                                        AppodealNativeAdapter(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout, expireTime).apply {
                                            frequencyListener = adNetListener
                                            adUnit = this@AdConfig2
                                        }.load(request = adRequest, true)
                                    }

                                    AdFormat.Reward -> {
                                        AppodealRewardedAd(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout, expireTime).apply {
                                            frequencyListener = adNetListener
                                            adUnit = this@AdConfig2
                                        }.load(request = adRequest, true)
                                    }

                                    AdFormat.Banner -> {
                                        AppodealBannerAd(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout, expireTime).apply {
                                            frequencyListener = adNetListener
                                            adUnit = this@AdConfig2
                                        }.load(request = adRequest, true)
                                    }

                                    else -> {
                                        reportNotSupportedFormat(adRequest)
                                    }
                                }
                            }
                        }

                        // Only partnerFormat Appopen is served, through OutbrainNativeAd, as in
                        // loadOutbrainAd.
                        AdNetwork.OUTBRAIN -> {
                            if (partnerFormat == AdFormat.Appopen) {
                                OutbrainNativeAd(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout).apply {
                                    frequencyListener = adNetListener
                                    adUnit = this@AdConfig2
                                }.load(request = adRequest, true)
                            } else {
                                reportNotSupportedFormat(adRequest)
                            }
                        }

                        // Same mapping as loadVungleAd, loaded with true.
                        AdNetwork.VUNGLE -> {
                            if (adFormat == AdFormat.Interstitial && partnerFormat == AdFormat.Native) {
                                VungleNativeFullScreenAdapter(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout).apply {
                                    frequencyListener = adNetListener
                                    adUnit = this@AdConfig2
                                }.load(request = adRequest, true)
                            } else if (adFormat == AdFormat.Interstitial && partnerFormat == AdFormat.Banner) {
                                VungleBannerFullScreenAd(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout).apply {
                                    frequencyListener = adNetListener
                                    adUnit = this@AdConfig2
                                }.load(request = adRequest, true)
                            } else {
                                when (partnerFormat) {
                                    AdFormat.Native -> {
                                        VungleNativeAdapter(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout).apply {
                                            frequencyListener = adNetListener
                                            adUnit = this@AdConfig2
                                        }.load(request = adRequest, true)
                                    }

                                    AdFormat.Interstitial -> {
                                        VungleInterstitialAd(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout).apply {
                                            frequencyListener = adNetListener
                                            adUnit = this@AdConfig2
                                        }.load(request = adRequest, true)
                                    }

                                    AdFormat.Reward -> {
                                        VungleRewardedAd(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout).apply {
                                            frequencyListener = adNetListener
                                            adUnit = this@AdConfig2
                                        }.load(request = adRequest, true)
                                    }

                                    AdFormat.Banner -> {
                                        VungleBannerAd(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout).apply {
                                            frequencyListener = adNetListener
                                            adUnit = this@AdConfig2
                                        }.load(request = adRequest, true)
                                    }

                                    else -> {
                                        reportNotSupportedFormat(adRequest)
                                    }
                                }
                            }
                        }

                        // Same mapping as loadYandexAd, including RewardedAdAdapter and
                        // AppOpenAdAdapter.
                        AdNetwork.YANDEX -> {
                            if (adFormat == AdFormat.Interstitial && partnerFormat == AdFormat.Native) {
                                YandexNativeFullScreenAdapter(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout).apply {
                                    frequencyListener = adNetListener
                                    adUnit = this@AdConfig2
                                }.load(request = adRequest, true)
                            } else if (adFormat == AdFormat.Interstitial && partnerFormat == AdFormat.Banner) {
                                YandexBannerFullScreenAd(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout).apply {
                                    frequencyListener = adNetListener
                                    adUnit = this@AdConfig2
                                }.load(request = adRequest, true)
                            } else {
                                when (partnerFormat) {
                                    AdFormat.Interstitial -> {
                                        YandexInterstitialAd(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout).apply {
                                            frequencyListener = adNetListener
                                            adUnit = this@AdConfig2
                                        }.load(request = adRequest, true)
                                    }

                                    AdFormat.Reward -> {
                                        RewardedAdAdapter(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout).apply {
                                            frequencyListener = adNetListener
                                            adUnit = this@AdConfig2
                                        }.load(request = adRequest, true)
                                    }

                                    AdFormat.Native -> {
                                        YandexNativeAdapter(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout).apply {
                                            frequencyListener = adNetListener
                                            adUnit = this@AdConfig2
                                        }.load(request = adRequest, true)
                                    }

                                    AdFormat.Appopen -> {
                                        AppOpenAdAdapter(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout).apply {
                                            frequencyListener = adNetListener
                                            adUnit = this@AdConfig2
                                        }.load(request = adRequest, true)
                                    }

                                    AdFormat.Banner -> {
                                        YandexBannerAd(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout).apply {
                                            frequencyListener = adNetListener
                                            adUnit = this@AdConfig2
                                        }.load(request = adRequest, true)
                                    }

                                    else -> {
                                        reportNotSupportedFormat(adRequest)
                                    }
                                }
                            }
                        }

                        // Same mapping as loadMintegralAd, loaded with true.
                        AdNetwork.MINTEGRAL -> {
                            if (adFormat == AdFormat.Interstitial && partnerFormat == AdFormat.Native) {
                                MintegralNativeFullScreen(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout).apply {
                                    frequencyListener = adNetListener
                                    adUnit = this@AdConfig2
                                }.load(request = adRequest, true)
                            } else if (adFormat == AdFormat.Interstitial && partnerFormat == AdFormat.Banner) {
                                MintegralBannerFullScreenAd(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout).apply {
                                    frequencyListener = adNetListener
                                    adUnit = this@AdConfig2
                                }.load(request = adRequest, true)
                            } else {
                                when (partnerFormat) {
                                    AdFormat.Interstitial -> {
                                        MintegralInterstitial(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout).apply {
                                            frequencyListener = adNetListener
                                            adUnit = this@AdConfig2
                                        }.load(request = adRequest, true)
                                    }

                                    AdFormat.Native -> {
                                        MintegralNative(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout).apply {
                                            frequencyListener = adNetListener
                                            adUnit = this@AdConfig2
                                        }.load(request = adRequest, true)
                                    }

                                    AdFormat.Appopen -> {
                                        MintegralOpenAd(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout).apply {
                                            frequencyListener = adNetListener
                                            adUnit = this@AdConfig2
                                        }.load(request = adRequest, true)
                                    }

                                    AdFormat.Reward -> {
                                        MintegralRewardAd(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout).apply {
                                            frequencyListener = adNetListener
                                            adUnit = this@AdConfig2
                                        }.load(request = adRequest, true)
                                    }

                                    AdFormat.Banner -> {
                                        MintegralBannerAd(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout).apply {
                                            frequencyListener = adNetListener
                                            adUnit = this@AdConfig2
                                        }.load(request = adRequest, true)
                                    }

                                    else -> {
                                        reportNotSupportedFormat(adRequest)
                                    }
                                }
                            }
                        }

                        // Same mapping as loadInMobiAd, with expireTime passed to each adapter.
                        AdNetwork.INMOBI -> {
                            if (adFormat == AdFormat.Interstitial && partnerFormat == AdFormat.Native) {
                                InMobiNativeFullScreenAd(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout, expireTime)
                                    .apply {
                                        frequencyListener = adNetListener
                                        adUnit = this@AdConfig2
                                    }.load(request = adRequest, true)
                            } else if (adFormat == AdFormat.Interstitial && partnerFormat == AdFormat.Banner) {
                                InMobiFullScreenBannerAd(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout, expireTime)
                                    .apply {
                                        frequencyListener = adNetListener
                                        adUnit = this@AdConfig2
                                    }.load(request = adRequest, true)
                            } else {
                                when (partnerFormat) {

                                    AdFormat.Native -> {
                                        InMobiNativeAd(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout, expireTime).apply {
                                            frequencyListener = adNetListener
                                            adUnit = this@AdConfig2
                                        }.load(request = adRequest, true)
                                    }

                                    AdFormat.Reward -> {
                                        InMobiRewardAd(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout, expireTime).apply {
                                            frequencyListener = adNetListener
                                            adUnit = this@AdConfig2
                                        }.load(request = adRequest, true)
                                    }

                                    AdFormat.Interstitial -> {
                                        InMobiInterstitialAd(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout, expireTime).apply {
                                            frequencyListener = adNetListener
                                            adUnit = this@AdConfig2
                                        }.load(request = adRequest, true)
                                    }

                                    AdFormat.Banner -> {
                                        InMobiBannerAd(unitId, adCode, appKeyId, timeDelay, loadTimeout, showTimeout, expireTime).apply {
                                            frequencyListener = adNetListener
                                            adUnit = this@AdConfig2
                                        }.load(request = adRequest, true)
                                    }

                                    else -> {
                                        reportNotSupportedFormat(adRequest)
                                    }
                                }
                            }
                        }

                        // In AUTO mode, netType PREBID reaches showPrebidAd, the same method
                        // DeliveryMode.PREBID uses for any network.
                        AdNetwork.PREBID -> {
                            showPrebidAd(adRequest)
                        }
                    }
                }

                // PREBID mode overrides netType entirely. A config with netType YANDEX and
                // partnerUnitType PREBID still shows through the Prebid adapters.
                DeliveryMode.PREBID -> {
                    AdLogger.logDebug("showPrebid $partnerUnitType")
                    showPrebidAd(adRequest)
                }

                else -> {
                    // Any partnerUnitType other than AUTO or PREBID keeps DIRECT on the partner-id
                    // path. Every other network, VUNGLE for example, goes to showAdNativeOrIma and
                    // is served as video whatever its netType.
                    when (netType) {
                        AdNetwork.DIRECT -> showAdWithPartnerId(adRequest)
                        else -> showAdNativeOrIma(adRequest)
                    }
                }
            }
        } else {
            // Load path with no cached ad. Each adapter is built and loaded with false, and the
            // dispatch below mirrors the show path mode for mode.
            AdLogger.logDebug("processLoadAd $partnerUnitType")
            // Logs the current reject list, the same list that failures in this class append
            // configId to.
            AdLogger.logDebug("getRejectList of AdNet ${adModel.label} : ${adModel.campaigns}")
            when (partnerUnitType) {
                DeliveryMode.AUTO -> {
                    when (netType) {
                        // DIRECT loads through the Direct* adapters built from partnerUnit. Most
                        // networks after it have their own load method, with the same class
                        // choices as their show branch above.
                        AdNetwork.DIRECT -> loadAdWithPartnerId(adRequest)
                        // Always rejected, as on the show path.
                        AdNetwork.ADX_NATIVE_ADS -> reportNotSupportedFormat(adRequest)
                        AdNetwork.ADMOB_NATIVE -> loadAdmobAd(adRequest)
                        AdNetwork.FAN_NATIVE -> loadFanAd(adRequest)
                        AdNetwork.MAX_LEGACY -> loadMaxAd(adRequest)
                        AdNetwork.UNITY -> loadUnityAd(adRequest)
                        AdNetwork.PANGLE_NATIVE_AD -> loadPangleAd(adRequest)
                        // DIRECT_VIDEO_VAST ignores partnerFormat and lets adFormat and the
                        // request type pick the video adapter.
                        AdNetwork.DIRECT_VIDEO_VAST -> loadAdNativeOrIma(adRequest)
                        AdNetwork.TAPTAP -> loadTaptapAd(adRequest)
                        AdNetwork.APPODEAL -> loadAppodealAd(adRequest)
                        AdNetwork.OUTBRAIN -> loadOutbrainAd(adRequest)
                        AdNetwork.VUNGLE -> loadVungleAd(adRequest)
                        AdNetwork.YANDEX -> loadYandexAd(adRequest)
                        AdNetwork.MINTEGRAL -> loadMintegralAd(adRequest)
                        AdNetwork.INMOBI -> loadInMobiAd(adRequest)
                        AdNetwork.PREBID -> loadPrebidAd(adRequest)
                    }
                }

                // PREBID mode loads through the Prebid adapters for any netType, matching the show
                // path.
                DeliveryMode.PREBID -> {
                    AdLogger.logDebug("processLoadAdPrebid")
                    loadPrebidAd(adRequest)
                }

                else -> {
                    // Other modes load DIRECT through loadAdWithPartnerId and every other network
                    // through loadAdNativeOrIma, as video.
                    when (netType) {
                        AdNetwork.DIRECT -> loadAdWithPartnerId(adRequest)
                        else -> loadAdNativeOrIma(adRequest)
                    }
                }
            }
        }
    }


}
