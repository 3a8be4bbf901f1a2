/*
 * Base for the SDK's ad adapters: it decides whether an ad may load or show, keeps each unit's
 * impression window in adStates, and carries one load from its timer to a result, a show and a
 * close. startLoadTimer begins the wait. A result then arrives through onLoadResult,
 * onLoadCompleted or handleRejected, or the timer ends in onLoadTimeout, and each path tells the
 * request's listener and frequencyListener. onAdShown counts the show in the unit and zone
 * counters and saves them, and onAdClosed or onAdDismissed may preload the next ad.
 * scheduleTimeout and scheduleOnView arrange timed reloads.
 */
package io.weldero.mobile.ads.base

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import ads.core.AbstractAd
import ads.mraid.SkipAdUnit
import ads.core.AdLoadTimer
import ads.core.FrequencyAd
import ads.core.PlainAd
import ads.core.TimedAd
import ads.mraid.AdExecutors
import ads.mraid.AdLogger
import ads.mraid.CacheLoader
import ads.mraid.CachePersister
import ads.mraid.SkipAdUnitSaver
import ads.mraid.FrequencyLimiter
import ads.mraid.FrequencyStore
import ads.mraid.RefreshScheduler
import ads.mraid.RefreshTime
import ads.prebid.PrebidBanner
import ads.request.WeldeRoListener
import ads.internal.WeldeRoAdUtils
import app.ads.config.AdEvent2
import io.weldero.mobile.ads.interfaces.AdLoaderListener
import io.weldero.mobile.ads.interfaces.AdShowedListener
import io.weldero.mobile.ads.model.ErrorCode
import io.weldero.mobile.ads.pub.WeldeRoAd
import io.weldero.mobile.testmode.TestModeActivity
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.launch

/**
 * Each adapter keys its unit window and its pending timeout reload by getAdUnitId(), falling back
 * to partnerId when that is null.
 */
abstract class BaseAd(
    id: String,
    adCode: String,
    appKeyId: String,
    refreshTimeout: Long,
    impressionLimit: Long,
    impressionInterval: Long
) : AbstractAd(
    id, adCode, appKeyId, refreshTimeout, impressionLimit, impressionInterval
) {

    // ==== STATE ====
    // impression counters per ad config id, restored from the partner's cache
    var adStates: MutableMap<String, SkipAdUnit> = LinkedHashMap()

    /**
     * When set, release unregisters it with WeldeRoAdUtils.removeAdListener.
     */
    var frequencyRule: WeldeRoListener? = null
    /**
     * At most one load timer runs per adapter: startLoadTimer cancels the old one, and
     * onLoadResult, onLoadTimeout and release cancel and clear it.
     */
    var loadTimer: AdLoadTimer? = null

    init {
        // This reads the counters under getPartnerName(). It runs in the base init, so an override
        // must not rely on subclass fields, which are not yet set here.
        adStates = CacheLoader.loadMap(getPartnerName())
    }

    /**
     * Defaults to the runtime class's simple name, so each subclass keeps its own cached map,
     * loaded in init and persisted in onAdShown under the same key.
     */
    open fun getPartnerName(): String = this::class.java.simpleName

    /**
     * Text for the test mode screen; ImpressionPer prints shows before window, for example 3/60000
     * for three shows per minute.
     */
    fun getDebugInfo(): String = """
            "AdUnit": "${getPlacement()}",
            "PartnerID": "$partnerId",
            "Partner": "${getPartnerName()}",
            "Refresh/Timeout": "$refreshTimeout",
            "ImpressionPer": "$impressionInterval/$impressionLimit"
    """.trimIndent()

    /**
     * A ttl of zero or less counts as always fresh. For example, ttl 30000 with a load 10 s ago is
     * fresh.
     */
    fun isFresh(ttlMillis: Long): Boolean =
        if (ttlMillis <= 0) true else Date().time - lastLoadTime < ttlMillis

    /**
     * For example, 2 hours is 7,200,000 ms.
     */
    fun isFreshWithinHours(hours: Long): Boolean =
        Date().time - lastLoadTime < hours * 60 * 60 * 1000

    /**
     * impressionLimit acts as the window length in milliseconds and impressionInterval as the most
     * shows allowed in that window. Both must be positive for the per-unit cap to apply. For
     * example, 60000 and 3 allow three shows per minute.
     */
    fun isFrequencyAllowed(): Boolean {
        // The unit window is looked up and written under getAdUnitId(), or partnerId when that is
        // null, the same key onAdShown updates.
        if (impressionLimit > 0 && impressionInterval > 0) {
            AdLogger.logDebug("getAdConfigId() : ${getAdUnitId()}")
            val cachedState = adStates[getAdUnitId() ?: partnerId]
            if (cachedState != null) {
                AdLogger.logDebug("timeStart : ${cachedState.startTime}")
                AdLogger.logDebug("time form start : ${System.currentTimeMillis() - cachedState.startTime}")
                AdLogger.logDebug("timeOut : ${impressionLimit}")
                // A stored entry counts only if it was made with the current settings and its
                // window has not ended; the bound is inclusive. Changing either setting restarts
                // counting from zero.
                if (cachedState.maxShow == impressionInterval
                    && cachedState.maxTime == impressionLimit
                    && System.currentTimeMillis() - cachedState.startTime <= impressionLimit
                ) {
                    // For example, with interval 3 a stored count of 2 goes on to the zone check,
                    // while a count of 3 returns false without consulting the zone.
                    if (cachedState.currentShow < impressionInterval) {
                        // With no placement there is no zone counter to ask, so the ad is allowed.
                        val zoneId = getPlacement() ?: return true
                        // Both caps must agree: the unit window still has room, and
                        // FrequencyLimiter allows the zone at the current time.
                        return FrequencyLimiter.isAdAllowed(zoneId, System.currentTimeMillis())
                    }
                    return false
                } else {
                    // The old window is stale or was made with other settings, so a fresh one
                    // starts here with no shows.
                    adStates[getAdUnitId() ?: partnerId] = SkipAdUnit(impressionInterval, impressionLimit, 0, System.currentTimeMillis())
                    val zoneId = getPlacement()
                    if (zoneId != null) {
                        return FrequencyLimiter.isAdAllowed(zoneId, System.currentTimeMillis())
                    }
                }
            } else {
                // A unit seen for the first time gets an empty window starting now; onAdShown
                // moves that start to the first show, since it restarts any window whose count is
                // 0.
                adStates[getAdUnitId() ?: partnerId] = SkipAdUnit(impressionInterval, impressionLimit, 0, System.currentTimeMillis())
                val zoneId = getPlacement()
                if (zoneId != null) {
                    return FrequencyLimiter.isAdAllowed(zoneId, System.currentTimeMillis())
                }
            }
            // Reached only when there is no placement after a reset, so nothing limits the ad.
            return true

        } else {
            // With no per-unit cap, only the zone counter decides.
            val zoneId = getPlacement()
            return if (zoneId != null) {
                return FrequencyLimiter.isAdAllowed(zoneId, System.currentTimeMillis())
            } else {
                true
            }
        }
    }

    /**
     * Arms one reload refreshTimeout ms ahead on the shared scheduler. The task launches a normal
     * load on WeldeRoAdUtils.scope, so if that load fails through onLoadResult it schedules the
     * next timeout and the reloads repeat.
     */
    fun scheduleTimeout(request: AdRequest) {
        // A refreshTimeout of -1 turns automatic reloading off.
        if (refreshTimeout == -1L) return

        val timeoutTask = Runnable {
            // loaded is cleared before the load so it requests a new ad instead of treating this
            // one as ready.
            loaded = false
            WeldeRoAdUtils.scope.launch {
                load(request, isNormalRequestType = true)
            }
        }

        // replaces any pending timeout for the same ad
        val key = getAdUnitId() ?: partnerId
        // Cancelling first keeps at most one pending reload per key, interrupting it if it is
        // running.
        AdExecutors.adsByKey[key]?.cancel(true)
        // The future is kept under the key so onAdShown can cancel it once the ad has been shown.
        AdExecutors.adsByKey[key] =
            AdExecutors.scheduler.schedule(timeoutTask, refreshTimeout, TimeUnit.MILLISECONDS)
    }


    /**
     * For the three error kinds, this config id joins the campaign list that goes out as
     * rejectList, so the retry skips every config that has failed so far.
     */
    fun notifyLoadError(listener: AdLoaderListener?, error: ErrorCode) {
        // A config id is added only when adUnit is present; with no adUnit the listener still gets
        // the error, with a new empty rejectList.
        val adConfig = adUnit
        if ((error == ErrorCode.SHOW_ERROR || error == ErrorCode.LOADED_ERROR || error == ErrorCode.REJECT_BY_FREQUENCY) && adConfig != null) {
            adConfig.let {
                it.adModel.getCampaigns().add(it.configId)
            }
        }

        // A rejection by frequency is not reported as a metric; only load and show errors are.
        if ((error == ErrorCode.LOADED_ERROR)) {
            reportMetrics(AdEvent2.Loader_Error, null)
        }

        if (error == ErrorCode.SHOW_ERROR) {
            reportMetrics(AdEvent2.Show_Error, null)
        }

        listener?.apply {
            error.rejectList =
                adUnit?.let { it.adModel.getCampaigns() } ?: kotlin.run {
                    arrayListOf()
                }
            onError(error)
        }
    }


    /**
     * This extends campaigns like notifyLoadError but reports no metrics.
     */
    fun notifyShowError(listener: AdShowedListener?, error: ErrorCode) {
        val adConfig = adUnit
        if ((error == ErrorCode.SHOW_ERROR || error == ErrorCode.LOADED_ERROR || error == ErrorCode.REJECT_BY_FREQUENCY) && adConfig != null) {
            adConfig.let {
                it.adModel.getCampaigns().add(it.configId)
            }
        }

        listener?.apply {
            error.rejectList =
                adUnit?.let { it.adModel.getCampaigns() } ?: kotlin.run {
                    arrayListOf()
                }
            onError(error)
        }
    }


    /**
     * The refresh depends on the host lifecycle. STARTED waits another full delay, RESUMED
     * reloads, and CREATED posts the same task again. INITIALIZED only logs, so the refresh chain
     * stops there. A context that is not an AppCompatActivity always reloads.
     */
    fun scheduleOnView(view: View, adRequest: AdRequest) {
        // The same -1 switch as in scheduleTimeout turns the view refresh off.
        if (refreshTimeout == -1L) return

        // the task re-posts itself, so it needs a reference to itself
        lateinit var runnable: Runnable
        runnable = Runnable {
            // The context's lifecycle is read each time the task runs, not when it was scheduled,
            // so the branch follows the host's state at that moment.
            if (view.context is AppCompatActivity) {
                val currentState = (view.context as AppCompatActivity).lifecycle.currentState
                when (currentState) {
                    // This builds a new task through a fresh scheduleOnView call, which reads the
                    // adUnit's lastLoadTime again.
                    Lifecycle.State.STARTED -> scheduleOnView(view, adRequest)
                    Lifecycle.State.RESUMED -> {
                        // release comes first so the new load starts with no timer, loaded false
                        // and the old listener removed.
                        release()
                        load(adRequest, isNormalRequestType = false)
                    }

                    Lifecycle.State.DESTROYED -> view.removeCallbacks(null)

                    Lifecycle.State.CREATED -> {
                        RefreshScheduler.scheduleRefresh(
                            view, RefreshTime(
                                index = adUnit?.let { it.lastLoadTime } ?: -1L,
                                runnable = runnable
                            ), refreshTimeout
                        )
                    }

                    else -> AdLogger.logDebug("lifecycleState : $currentState")
                }
            } else {
                release()
                load(adRequest, isNormalRequestType = false)
            }
        }

        RefreshScheduler.scheduleRefresh(
            view, RefreshTime(
                index = adUnit?.let { it.lastLoadTime } ?: -1L,
                runnable = runnable
            ), refreshTimeout
        )
    }


    /**
     * lastLoadTime and loaded are set even when the load fails, so isFresh measures from the last
     * attempt.
     */
    open fun onLoadResult(success: Boolean, request: AdRequest, isNormalRequestType: Boolean) {
        // Non-Prebid adapters count a fill and Prebid ones a Prebid_Loaded, whether or not success
        // is true.
        if (!isPrebid())
            reportMetrics(AdEvent2.PA_Fill, null)
        else {
            AdLogger.logDebug("Prebid_Request")
            reportMetrics(AdEvent2.Prebid_Loaded, null)
        }

        this.lastLoadTime = System.currentTimeMillis()
        this.loaded = true
        this.loadTimer?.apply {
            // Cancelling stops the timer from firing onLoadTimeout after a result has already
            // arrived.
            cancel()
        }
        this.loadTimer = null


        // On success the listener hears onLoaded before show runs.
        if (success) {
            request.adLoaderListener?.onLoaded()
            show(request)
        } else {
            // A false result is not reported as an error: the entry is handed this adapter for its
            // next load or show, and the listener still gets onLoaded.
            frequencyListener?.onResult(this, false)
            request.adLoaderListener?.onLoaded()

            // Only normal requests schedule a reload after a failure, so reloads from a refresh or
            // load-next do not chain.
            if (isNormalRequestType) scheduleTimeout(request)
        }
    }

    /**
     * The old timer is cancelled so that two timers never race for the same ad.
     */
    fun startLoadTimer(timeout: Long, request: AdRequest) {
        loadTimer?.cancel()
        loadTimer = AdLoadTimer(
            timeout, this, request
        )
        loadTimer?.start()
    }


    /**
     * True for PrebidBanner and its subclasses unless overridden; it selects which metric
     * onLoadResult and onLoadTimeout send.
     */
    open fun isPrebid(): Boolean = this is PrebidBanner


    /**
     * Ends a load that got no result: the timer is dropped, the ad is marked not loaded,
     * LOADED_ERROR goes to the listener (adding this config to the reject list and sending
     * Loader_Error), and the entry's cached ad is cleared.
     */
    open fun onLoadTimeout(request: AdRequest) {
        loadTimer?.cancel()
        loadTimer = null
        loaded = false
        notifyLoadError(request.adLoaderListener, ErrorCode.LOADED_ERROR)
        frequencyListener?.onResult(null, false)
        if (isPrebid()) {
            AdLogger.logDebug("call Prebid_Request with id $partnerId")
            // Prebid requests are counted on timeout as well as on a result.
            reportMetrics(AdEvent2.Prebid_Loaded, null)
        }
    }

    /**
     * Unlike onLoadResult, this leaves lastLoadTime, loaded and the timer untouched and sends no
     * fill metric; it only routes the outcome to the listener and the entry.
     */
    fun onLoadCompleted(
        success: Boolean, adRequest: AdRequest, isNormalRequestType: Boolean
    ) {
        if (success) {
            adRequest.adLoaderListener?.onLoaded()
            show(adRequest)
        } else {
            // As in onLoadResult, the entry keeps the loaded adapter for the show.
            if (isNormalRequestType) {
                // If the previous load is still within refreshTimeout, the failure is treated as a
                // load. A timeout of zero or less never errors here.
                if (isFresh(refreshTimeout)) {
                    frequencyListener?.onResult(this, false)
                    adRequest.adLoaderListener?.onLoaded()
                } else {
                    // For example, refreshTimeout 60000 with the last load 90 s ago is not fresh,
                    // so the listener gets LOADED_ERROR and this config joins the reject list.
                    notifyLoadError(adRequest.adLoaderListener, ErrorCode.LOADED_ERROR)
                }
            } else {
                // Refresh and load-next requests never get an error here, only onLoaded.
                frequencyListener?.onResult(this, false)
                adRequest.adLoaderListener?.onLoaded()
            }
        }
    }

    /**
     * On a normal request the slot is cleared and set to refresh, so it retries after the delay.
     */
    fun handleRejected(adRequest: AdRequest, isNormalRequestType: Boolean) {
        if (isNormalRequestType) {
            adRequest.view?.apply {
                val view = this
                view.removeAllViews()
                scheduleOnView(view, adRequest)
            }
        }
        // Whether or not the slot was cleared, the entry's cached ad is cleared and the listener
        // gets REJECT_BY_FREQUENCY.
        frequencyListener?.onResult(null, false)
        notifyLoadError(adRequest.adLoaderListener, ErrorCode.REJECT_BY_FREQUENCY)
    }

    /**
     * Ends a show without releasing this adapter, so its timer and frequencyRule stay as they
     * were.
     */
    fun onAdClosed(request: AdRequest) {
        request.apply {
            // closes the test mode screen
            val context = context
            // The broadcast is sent only in debug builds.
            if (AdLogger.debugBuild) LocalBroadcastManager.getInstance(context)
                .sendBroadcast(Intent("ACTION_CLOSE_TEST_MODE"))

            // The next ad is preloaded as a non-normal request, so a failure there does not
            // schedule a timeout reload.
            if (isAllowLoadNext) {
                // The entry's cache is cleared, with loadNext true, before the new load starts, so
                // the closed ad is not served again.
                frequencyListener?.onResult(null, true)
                // Only the context and isAllowLoadNext carry over to the new request.
                val uploadRequest = AdRequest.Builder(request.context)
                    .isAllowLoadNext(true).build()
                this@BaseAd.load(uploadRequest, isNormalRequestType = false)
            }
        }
        // showing is one flag on FrequencyAd for all ads, so this clears it whichever ad closed.
        FrequencyAd.showing = false
        // Only these kinds get onAdHide.
        if (this is FrequencyAd || this is TimedAd) {
            adShowedListener?.onAdHide(null)
        }
    }

    open fun onAdDismissed(request: AdRequest) {
        // Unlike onAdClosed, dismissal also releases the timer and listener, and subclasses drop
        // the shown ad. This comes first, so the next ad loaded below is not released with it.
        release()
        request.apply {
            if (isAllowLoadNext) {
                frequencyListener?.onResult(null, true)
                val uploadRequest = AdRequest.Builder(request.context).isAllowLoadNext(
                    true
                ).build()
                this@BaseAd.load(uploadRequest, isNormalRequestType = false)
            }
        }
        // As in onAdClosed, the shared showing flag is cleared after the next load has been
        // started.
        FrequencyAd.showing = false
    }

    /**
     * The error goes to this adapter's own adShowedListener rather than one from request, and
     * notifyShowError sends no metric for it.
     */
    open fun onLoadFailed(request: AdRequest) {
        FrequencyAd.showing = false
        notifyShowError(adShowedListener, ErrorCode.LOADED_ERROR)
    }

    /**
     * Records one show in order: the showing flag and listeners, the impression and viewability
     * metrics, the unit window, the zone counter, saving both, and finally cancelling the pending
     * timeout reload.
     */
    open fun onAdShown(request: AdRequest) {
        if (this is FrequencyAd || this is PlainAd || this is TimedAd) {
            FrequencyAd.showing = true
        }
        // A shown ad is used up, so a new load is needed.
        loaded = false
        // The entry's cached ad is cleared because this adapter's ad has now been used.
        frequencyListener?.onResult(null, false)
        adShowedListener?.onAdShowed()
        AdLogger.logDebug("updateReportImpression : ${getAdUnitId()}")
        // The impression is reported once per request; updateImpression marks it as done.
        if (request.getImpression()) {
            reportMetrics(AdEvent2.Impression, null)
            AdLogger.logDebug("Impression : $this")
            request.updateImpression()
        }

        // Viewability is reported on every show, unlike the impression, which is reported once per
        // request.
        reportMetrics(AdEvent2.PA_Viewability, null)

        // For example, with interval 3 and limit 60000, a stored count of 1 becomes 2 and keeps
        // its start, while a count of 0 becomes 1 starting now.
        adStates[getAdUnitId() ?: partnerId]?.let { state ->
            if (state.maxShow == impressionInterval && state.maxTime == impressionLimit) {
                // Same settings: one more show. The window starts at the first show, so a count of
                // 0 also resets timeStart.
                adStates[getAdUnitId() ?: partnerId] = SkipAdUnit(impressionInterval, impressionLimit, state.currentShow + 1, if (state.currentShow == 0L) System.currentTimeMillis() else state.startTime)
            } else {
                // The settings changed, so a new window starts and counts this show.
                adStates[getAdUnitId() ?: partnerId] = SkipAdUnit(impressionInterval, impressionLimit, 1, System.currentTimeMillis())
            }
        } ?: kotlin.run {
            // A unit with no entry starts its window at this show with a count of 1.
            adStates[getAdUnitId() ?: partnerId] = SkipAdUnit(impressionInterval, impressionLimit, 1, System.currentTimeMillis())
        }

        //frequency capping
        getPlacement()?.let { zoneId ->
            FrequencyLimiter.counters.value[zoneId]?.let { counter ->
                if (counter.startTime == 0L || System.currentTimeMillis() - counter.startTime >= counter.maxTime) {
                    // A zone counter that never started or whose window has passed gets a new
                    // start time.
                    counter.startTime = System.currentTimeMillis()
                }
                // The count never goes past maxShow.
                if (counter.currentShow < counter.maxShow) {
                    counter.currentShow++
                }
            }
            // The save is launched whenever a placement exists, even when FrequencyLimiter has no
            // counter for it.
            WeldeRoAd.ioScope.launch {
                // Counters are saved on the IO scope, off the calling thread.
                SkipAdUnitSaver().save()
            }
        }


        val adKey = getAdUnitId() ?: partnerId

        val entry = adStates[adKey]
        // impressionLimit serves as the window length in milliseconds here too.
        val ttl = impressionLimit

        // The cap was reached inside the window, so it is stored by zone and unit. For example,
        // limit 60000 and interval 3 with a third show 20 s after the start gets saved.
        if (entry != null && System.currentTimeMillis() - entry.startTime < ttl && entry.currentShow >= impressionInterval &&
            entry.maxShow > 0 && ttl > 0
        ) {
            val zoneId = getPlacement()
            val adType = getAdUnitId()
            // The store is keyed by both zone and unit id, so nothing is saved when either is
            // missing.
            if (zoneId != null && adType != null) {
                FrequencyStore.saveFrequency(zoneId, adType, entry)
            }
        }

        // The key is read before launching, so the coroutine saves the map that init loaded under
        // the same name.
        val partnerKey = getPartnerName()
        WeldeRoAd.ioScope.launch {
            // The whole map for this partner is saved, matching the key used in init.
            CachePersister(partnerKey).persist()
        }

        // A shown ad makes the pending timeout reload pointless; this uses the same key that
        // scheduleTimeout stores under.
        AdExecutors.adsByKey[getAdUnitId() ?: partnerId]?.cancel(true)
    }

    /**
     * Called by onAdDismissed and by scheduleOnView's refresh before each new load, so the next
     * load starts from an empty adapter.
     */
    open fun release() {
        // A released adapter holds no ad, so the next load requests a new one.
        loaded = false
        loadTimer?.cancel()
        loadTimer = null
        frequencyRule?.let {
            WeldeRoAdUtils.removeAdListener(it)
        }
    }

    /**
     * Only in debug builds does this open TestModeActivity with the getDebugInfo text as
     * TEST_MODE_LOG; otherwise the text is built and nothing else happens.
     */
    fun showTestLog(context: Context) {
        val textLog = getDebugInfo()

        if (AdLogger.debugBuild) {
            val intent = Intent(context, TestModeActivity::class.java)
            intent.putExtra("TEST_MODE_LOG", textLog)
            // Starting an activity from a context that is not an Activity requires NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
