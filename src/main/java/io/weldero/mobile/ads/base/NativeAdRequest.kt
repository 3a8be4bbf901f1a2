/*
 * Extends the base ad request with a size type, a CTA colour, a background resource and an
 * optional NativeAdViewBinder. Values are collected on the nested Builder, and build() produces a
 * NativeAdRequest. The builder's overrides of the base setters call super and return this as the
 * native builder, so chained calls keep reaching native-only setters. Its request type defaults to
 * MULTIPLE and its size type to Small. clone() copies these fields, including the request type,
 * and takes the listeners passed to it.
 */
package io.weldero.mobile.ads.base

import android.content.Context
import android.view.ViewGroup
import androidx.annotation.Keep
import io.weldero.mobile.ads.interfaces.AdLoaderListener
import io.weldero.mobile.ads.interfaces.AdShowedListener

@Keep
class NativeAdRequest(builder: Builder) : AdRequest(builder) {
    val sizeType = builder.sizeType
    val colorCTA = builder.colorCTA
    val backgroundResource = builder.backgroundResource
    /**
     * Unlike the other fields this is a var, so the binder can be replaced after build, and clone
     * passes along whichever binder is current at that moment.
     */
    var nativeAdViewBinder: NativeAdViewBinder? = builder.nativeAdViewBinder

    override fun clone(
        adLoaderListener: AdLoaderListener?,
        adShowedListener: AdShowedListener?
    ): AdRequest {
        // Every setter used is declared or overridden on the native builder, so the whole chain
        // stays typed as it and build() returns a NativeAdRequest.
        val builder = Builder(context)
            .sizeType(sizeType)
            .colorCTA(colorCTA)
            .requestType(requestType)
            .backgroundResource(backgroundResource)
            .withView(view)
            .isImpression(isImpression)
            .withNativeAdViewBinderCustom(nativeAdViewBinder)
            .adLoaderListener(adLoaderListener)
            .adShowedListener(adShowedListener ?: this.adShowedListener)
            .isAllowLoadNext(isAllowLoadNext)

        return builder.build()
    }

    @Keep
    enum class Type {
        Medium,
        Big,
        Small,
        Full,
        Custom
    }

    @Keep
    class Builder(context: Context) : AdRequest.Builder(context) {
        var sizeType = Type.Small
            private set

        var maxAd = 1
            private set

        /**
         * colorCTA and backgroundResource stay -1 unless their setters are called.
         */
        var colorCTA = -1
            private set

        var backgroundResource = -1
            private set

        var nativeAdViewBinder: NativeAdViewBinder? = null
            private set

        /**
         * Overrides the base SINGLE default, so a native request is MULTIPLE unless requestType()
         * says otherwise.
         */
        override var requestType = RequestType.MULTIPLE

        fun sizeType(sizeType: Type): Builder {
            this.sizeType = sizeType
            return this
        }

        fun maxAd(maxAd: Int): Builder {
            this.maxAd = maxAd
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

        override fun isAllowLoadNext(isAllowLoadNext: Boolean): Builder {
            super.isAllowLoadNext(isAllowLoadNext)
            return this
        }

        override fun isImpression(isImpression: Boolean): Builder {
            super.isImpression(isImpression)
            return this
        }

        fun withNativeAdViewBinderCustom(nativeAdViewBinder: NativeAdViewBinder?): Builder {
            this.nativeAdViewBinder = nativeAdViewBinder
            return this
        }

        override fun requestType(requestType: RequestType): Builder {
            super.requestType(requestType)
            return this
        }

        override fun build(): NativeAdRequest {
            return NativeAdRequest(this)
        }
    }
}
