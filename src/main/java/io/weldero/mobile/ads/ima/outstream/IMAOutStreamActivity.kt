/*
 * Plays an IMA outstream video ad full screen, using a player view, ads manager and pending
 * request that the caller places in the companion before launch. `onCreate` attaches the player to
 * the inflated layout and starts the manager. `onDestroy` drops all three and clears
 * `FrequencyAd.showing`.
 */
package io.weldero.mobile.ads.ima.outstream

import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.ads.interactivemedia.v3.api.AdsManager
import ads.core.FrequencyAd
import databinding.ImaBinding
import ads.ima.outstream.ImaVideoPlayerView
import ads.ima.outstream.PendingAdRequest
import io.weldero.mobile.ads.R

class IMAOutStreamActivity : AppCompatActivity() {
    companion object {
        var loader: ImaVideoPlayerView? = null
        var adsManager: AdsManager? = null
        var outStreamAd: PendingAdRequest? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A null inflation result fails immediately with a named exception.
        val rootView = LayoutInflater.from(this)
            .inflate(R.layout.weldero_activity_ima_intertitisal, null, false)
            ?: throw NullPointerException("rootView")
        val inflate = ImaBinding(rootView as ConstraintLayout)
        setContentView(inflate.root)
        loader?.attach(this, inflate.root, outStreamAd)
        adsManager?.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Nulling these means each launch must supply fresh objects.
        adsManager = null
        loader = null
        outStreamAd = null
        FrequencyAd.showing = false
    }
}
