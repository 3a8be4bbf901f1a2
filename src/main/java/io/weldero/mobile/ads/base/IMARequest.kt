/*
 * Describes an ad request that extends the base one with an optional MediaPlayer or ExoPlayer, an
 * IN_STREAM or OUT_STREAM type, a size, a CTA colour and cache settings. Values are gathered on
 * the nested Builder, and build() turns them into an IMARequest. Its overridden base setters call
 * super and return this typed as the IMA builder, so a chain keeps access to the IMA-only setters.
 * clone() copies the IMA fields and installs the listeners given to it, keeping the current shown
 * listener when none is passed.
 */
package io.weldero.mobile.ads.base

import android.content.Context
import android.media.MediaPlayer
import android.view.ViewGroup
import androidx.annotation.Keep
import com.google.android.exoplayer2.ExoPlayer
import io.weldero.mobile.ads.interfaces.AdLoaderListener
import io.weldero.mobile.ads.interfaces.AdShowedListener

@Keep
class IMARequest(builder: Builder) : AdRequest(builder) {

    val colorCTA = builder.colorCTA
    val isAllowCache = builder.isAllowCache
    val timeCache = builder.timeCache
    val type = builder.type
    val mediaPlayer = builder.mediaPlayer
    val exoPlayer = builder.exoPlayer
    val size: Size = builder.size

    override fun clone(
        adLoaderListener: AdLoaderListener?,
        adShowedListener: AdShowedListener?
    ): AdRequest {
        // Every setter in this chain is declared or overridden on the IMA builder, so the chain
        // stays typed as it to the end and build() returns an IMARequest without a cast.
        val builder = Builder(context)
            .colorCTA(colorCTA)
            .withView(view)
            .withExoPlayer(exoPlayer)
            .withMedia(mediaPlayer)
            .withType(type)
            .isImpression(isImpression)
            .adLoaderListener(adLoaderListener)
            .adShowedListener(adShowedListener ?: this.adShowedListener)
            .isAllowLoadNext(isAllowLoadNext)
            .isAllowCache(isAllowCache)
            .withSize(size)
            .timeCache(timeCache)

        return builder.build()
    }

    @Keep
    enum class Type {
        IN_STREAM,
        OUT_STREAM
    }

    @Keep
    enum class Size {
        Full,
        Medium
    }

    @Keep
    class Builder(context: Context) : AdRequest.Builder(context) {

        var colorCTA = -1
            private set

        /**
         * Defaults to 10 and is stored as given, with no range check; isAllowCache starts false,
         * so caching is off unless requested.
         */
        var timeCache = 10
            private set

        var isAllowCache = false
            private set

        /**
         * OUT_STREAM and Full are the defaults when withType or withSize are never called.
         */
        var type = Type.OUT_STREAM
            private set

        /**
         * Both player references are held as given and may both be null; nothing in the builder
         * requires either one to be set.
         */
        var mediaPlayer: MediaPlayer? = null
            private set

        var exoPlayer: ExoPlayer? = null
            private set

        var size = Size.Full
            private set

        fun colorCTA(colorCTA: Int): Builder {
            this.colorCTA = colorCTA
            return this
        }

        fun timeCache(timeCache: Int): Builder {
            this.timeCache = timeCache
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

        fun withType(type: Type): Builder {
            this.type = type
            return this
        }

        fun withSize(size: Size): Builder {
            this.size = size
            return this
        }

        fun withMedia(mediaPlayer: MediaPlayer?): Builder {
            this.mediaPlayer = mediaPlayer
            return this
        }

        fun withExoPlayer(exoPlayer: ExoPlayer?): Builder {
            this.exoPlayer = exoPlayer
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

        fun isAllowCache(isAllowCache: Boolean): Builder {
            this.isAllowCache = isAllowCache
            return this
        }

        override fun build(): IMARequest {
            return IMARequest(this)
        }
    }
}
