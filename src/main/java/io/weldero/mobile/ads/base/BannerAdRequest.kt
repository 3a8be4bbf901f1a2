/*
 * Extends the base ad request with a banner tag, a top or bottom position, a call-to-action colour
 * and a background resource, all fixed once built. Its Builder overrides the base setters only to
 * return the banner builder type, so a chain can mix base and banner setters, and build() yields a
 * BannerAdRequest. Its request type defaults to MULTIPLE instead of SINGLE. clone() copies every
 * banner field and takes the given listeners the same way the base clone does.
 */
package io.weldero.mobile.ads.base

import android.content.Context
import android.view.ViewGroup
import androidx.annotation.Keep
import io.weldero.mobile.ads.interfaces.AdLoaderListener
import io.weldero.mobile.ads.interfaces.AdShowedListener

@Keep
class BannerAdRequest(builder: Builder) : AdRequest(builder) {
    val tag = builder.tag
    val adPosition = builder.adPosition
    val colorCTA = builder.colorCTA
    val backgroundResource = builder.backgroundResource

    override fun clone(
        adLoaderListener: AdLoaderListener?,
        adShowedListener: AdShowedListener?
    ): AdRequest {
        // The banner-only setters must come before isImpression: this builder does not override
        // it, so from there on the chain is typed as the base builder, though build() still
        // dispatches here and returns a BannerAdRequest.
        val builder = Builder(context)
            .tag(tag)
            .adPosition(adPosition)
            .colorCTA(colorCTA)
            .backgroundResource(backgroundResource)
            .withView(view)
            .isImpression(isImpression)
            .requestType(requestType)
            .adLoaderListener(adLoaderListener)
            .adShowedListener(adShowedListener ?: this.adShowedListener)
            .isAllowLoadNext(isAllowLoadNext)

        return builder.build()
    }

    @Keep
    enum class AdTag(val tag: String) {
        Collapsible("collapsible"),
        Small("small"),
        Medium("medium"),
        Big("big"),
        Full("full")
    }

    @Keep
    enum class AdPosition(val position: String) {
        Top("top"),
        Bottom("bottom")
    }

    @Keep
    open class Builder(context: Context) : AdRequest.Builder(context) {

        var tag: AdTag? = null
            private set

        var adPosition: AdPosition? = null
            private set

        /**
         * Stays -1 when colorCTA() is never called; backgroundResource below has the same default.
         */
        var colorCTA = -1
            private set

        var backgroundResource = -1
            private set

        override var requestType = RequestType.MULTIPLE

        fun tag(tag: AdTag?): Builder {
            this.tag = tag
            return this
        }

        fun adPosition(adPosition: AdPosition?): Builder {
            this.adPosition = adPosition
            return this
        }

        fun colorCTA(colorCTA: Int): Builder {
            this.colorCTA = colorCTA
            return this
        }

        fun backgroundResource(backgroundResource: Int): Builder {
            this.backgroundResource = backgroundResource
            return this
        }

        /**
         * Calls super to store the listener, then returns this typed as the banner builder so
         * tag() and the other banner setters remain reachable in a chain.
         */
        override fun adLoaderListener(adLoaderListener: AdLoaderListener?): Builder {
            super.adLoaderListener(adLoaderListener)
            return this
        }

        override fun adShowedListener(adShowedListener: AdShowedListener?): Builder {
            super.adShowedListener(adShowedListener)
            return this
        }

        override fun withView(view: ViewGroup?): Builder {
            super.withView(view)
            return this
        }

        override fun requestType(requestType: RequestType): Builder {
            super.requestType(requestType)
            return this
        }

        override fun isAllowLoadNext(isAllowLoadNext: Boolean): Builder {
            super.isAllowLoadNext(isAllowLoadNext)
            return this
        }

        override fun build(): BannerAdRequest {
            return BannerAdRequest(this)
        }
    }
}
