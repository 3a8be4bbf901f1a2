/*
 * Holds the settings of one ad request as values copied once from a mutable Builder. Each builder
 * setter returns the builder itself, and build() passes it to the constructor, which reads every
 * field. Only the impression flag stays writable after construction. clone() builds a fresh
 * request from the current values and takes new listeners from its caller.
 */
package io.weldero.mobile.ads.base

import android.content.Context
import android.view.ViewGroup
import androidx.annotation.Keep
import io.weldero.mobile.ads.interfaces.AdLoaderListener
import io.weldero.mobile.ads.interfaces.AdShowedListener

@Keep
open class AdRequest(builder: Builder) {
    val adLoaderListener: AdLoaderListener? = builder.adLoaderListener
    val adShowedListener: AdShowedListener? = builder.adShowedListener
    val view: ViewGroup? = builder.view
    val context: Context = builder.context
    val isAllowLoadNext = builder.isAllowLoadNext
    val requestType: RequestType = builder.requestType

    /**
     * Copied from the builder, which defaults it to true; updateImpression is the only shown code
     * that changes it, setting it to false, and clone carries its current value into the copy.
     */
    var isImpression = builder.isImpression

    internal fun getImpression(): Boolean {
        return this.isImpression
    }

    internal fun updateImpression() {
        this.isImpression = false
    }

    /**
     * A null loader listener leaves the copy with none, while a null shown listener falls back to
     * this request's own, so callers can replace the loader listener and keep the shown one.
     */
    open fun clone(adLoaderListener: AdLoaderListener? = null, adShowedListener: AdShowedListener? = null): AdRequest {
        val builder = Builder(context)
            .withView(view)
            .requestType(requestType)
            .isImpression(isImpression)
            .adLoaderListener(adLoaderListener)
            .adShowedListener(adShowedListener ?: this.adShowedListener)
            .isAllowLoadNext(isAllowLoadNext)

        return builder.build()
    }

    @Keep
    enum class RequestType {
        SINGLE,
        MULTIPLE
    }

    @Keep
    open class Builder(val context: Context) {
        /**
         * Open so subclass builders can change the default, as the banner and native builders do
         * by switching it to MULTIPLE.
         */
        open var requestType: RequestType = RequestType.SINGLE

        var adLoaderListener: AdLoaderListener? = null
        var adShowedListener: AdShowedListener? = null

        var view: ViewGroup? = null
            private set

        var isAllowLoadNext = false

        var isImpression = true

        open fun adLoaderListener(adLoaderListener: AdLoaderListener?): Builder {
            this.adLoaderListener = adLoaderListener
            return this
        }

        open fun adShowedListener(adShowedListener: AdShowedListener?): Builder {
            this.adShowedListener = adShowedListener
            return this
        }

        open fun withView(view: ViewGroup?): Builder {
            this.view = view
            return this
        }

        open fun requestType(requestType: RequestType): Builder {
            this.requestType = requestType
            return this
        }

        open fun isAllowLoadNext(isAllowLoadNext: Boolean): Builder {
            this.isAllowLoadNext = isAllowLoadNext
            return this
        }

        open fun isImpression(isImpression: Boolean): Builder {
            this.isImpression = isImpression
            return this
        }

        open fun build(): AdRequest {
            return AdRequest(this)
        }
    }
}
