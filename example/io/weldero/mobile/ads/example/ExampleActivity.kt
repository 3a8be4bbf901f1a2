/*
 * Runs the host side of the example: onCreate points the SDK at the configured server, registers
 * an init listener and starts init, and once init reports done, showNext walks the request list
 * one entry at a time. Each entry gets its own load and show listeners, and every ending callback
 * calls next, so a request starts only after the previous one has ended. Running out of entries,
 * or an init error, calls onFinished.
 */
package io.weldero.mobile.ads.example

import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import io.weldero.mobile.ads.base.AdRequest
import io.weldero.mobile.ads.base.BannerAdRequest
import io.weldero.mobile.ads.base.NativeAdRequest
import io.weldero.mobile.ads.interfaces.AdLoaderListener
import io.weldero.mobile.ads.interfaces.AdShowedListener
import io.weldero.mobile.ads.interfaces.InitAdListener
import io.weldero.mobile.ads.model.ErrorCode
import io.weldero.mobile.ads.model.RewardModel
import io.weldero.mobile.ads.pub.WeldeRoAdManager

/**
 * The host app's part: initialises the SDK, then loads and shows each requested ad in turn
 * ("interstitial:unitId", "rewarded:..", "open:..", "banner:..", "native:.."), printing every
 * callback. Banner and native ads go into the activity's FrameLayout.
 */
class ExampleActivity : AppCompatActivity() {
    companion object {
        /**
         * Read in onCreate, so it must be set before the activity is created; the SDK gets it as
         * its server URL.
         */
        var serverUrl: String? = null
        /**
         * Entries of the form format:unitId, split with limit 2 so a unit id that itself holds
         * colons stays whole; an entry must contain a colon, since the destructuring needs two
         * parts.
         */
        var requests: List<String> = emptyList()
        /** Called once every request has ended (hidden, shown inline, or failed). */
        var onFinished: () -> Unit = {}
    }

    private lateinit var container: FrameLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        super.onCreate(savedInstanceState)
        container = FrameLayout(this)
        setContentView(container)
        WeldeRoAdManager.getInstance().apply { serverUrl = ExampleActivity.serverUrl }
            .setInitAdListener(object : InitAdListener {
                override fun onDone() {
                    println("[example] init onDone")
                    showNext(0)
                }

                override fun onError(error: ErrorCode) {
                    println("[example] init onError $error")
                    onFinished()
                }
            })
            .init(this)
    }

    private fun showNext(index: Int) {
        // Past the end the run is over; with an empty list, init done leads straight to
        // onFinished.
        if (index >= requests.size) return onFinished()
        val (format, unitId) = requests[index].split(":", limit = 2)
        val next = { showNext(index + 1) }
        val loader = object : AdLoaderListener {
            // A load success only prints; moving on is left to the show listener's callbacks or a
            // load error.
            override fun onLoaded() = println("[example] $format $unitId onLoaded")
            override fun onError(error: ErrorCode) {
                println("[example] $format $unitId load onError $error")
                next()
            }
        }
        val shower = object : AdShowedListener {
            override fun onAdShowed() {
                println("[example] $format $unitId onAdShowed")
                // Inline ads stay on screen; the example moves on once they show.
                if (format == "banner" || format == "native") next()
            }

            override fun onAdHide(value: RewardModel?) {
                println("[example] $format $unitId onAdHide reward=$value")
                next()
            }

            override fun onError(error: ErrorCode) {
                println("[example] $format $unitId onError $error")
                next()
            }
        }
        // Banner and native requests carry the activity's container as their view; every other
        // format, unknown ones included, uses a plain AdRequest.
        val builder = when (format) {
            "banner" -> BannerAdRequest.Builder(this).withView(container)
            "native" -> NativeAdRequest.Builder(this).withView(container)
            else -> AdRequest.Builder(this)
        }
        val request = builder.adLoaderListener(loader).adShowedListener(shower).build()
        WeldeRoAdManager.getAdController().loadAndShow(unitId, request)
    }
}
