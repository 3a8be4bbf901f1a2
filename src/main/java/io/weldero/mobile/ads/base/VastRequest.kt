/*
 * Extends the base ad request with VAST settings: a call-to-action color, a cache flag and cache
 * time, an in-stream or out-stream type, and optional MediaPlayer or ExoPlayer instances. Values
 * are set on the nested Builder, read into private read-only fields when VastRequest is built from
 * it, and exposed through getters. clone creates a fresh request with the same settings and swaps
 * in new listeners.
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
class VastRequest(builder: Builder) : AdRequest(builder) {
    /**
     * Each value is read from the builder once, at construction, so later changes to the builder
     * do not reach an existing request.
     */
    private val colorCTA: Int = builder.getColorCTA()
    private val isAllowCache: Boolean = builder.isAllowCache()
    private val timeCache: Int = builder.getTimeCache()
    private val type: Type = builder.getType()
    private val mediaPlayer: MediaPlayer? = builder.getMediaPlayer()
    private val exoPlayer: ExoPlayer? = builder.getExoPlayer()
    fun getColorCTA(): Int {
        return colorCTA
    }

    fun isAllowCache(): Boolean {
        return isAllowCache
    }

    fun getTimeCache(): Int {
        return timeCache
    }

    fun getType(): Type {
        return type
    }

    fun getMediaPlayer(): MediaPlayer? {
        return mediaPlayer
    }

    fun getExoPlayer(): ExoPlayer? {
        return exoPlayer
    }

    /**
     * The loader listener is always replaced, even with null, but a null showed listener keeps the
     * current one. Context, view, isAllowLoadNext and isImpression come from the base request.
     */
    override fun clone(
        listener: AdLoaderListener?,
        showedListener: AdShowedListener?
    ): AdRequest {
        return Builder(context)
            .colorCTA(colorCTA)
            .withView(view)
            .withExoPlayer(exoPlayer)
            .withMedia(mediaPlayer)
            .withType(type)
            .adLoaderListener(listener)
            .adShowedListener(showedListener ?: adShowedListener)
            .isAllowLoadNext(isAllowLoadNext)
            .isAllowCache(isAllowCache)
            .isImpression(isImpression)
            .timeCache(timeCache)
            .build()
    }

    @Keep
    class Builder(context: Context) : AdRequest.Builder(context) {
        /**
         * Stays -1 unless colorCTA is called.
         */
        private var colorCTA: Int = -1
        /**
         * Ten unless timeCache is called.
         */
        private var timeCache = 10
        private var isAllowCache = false
        /**
         * Requests are out-stream unless withType sets otherwise.
         */
        private var type: Type = Type.OUT_STREAM
        private var mediaPlayer: MediaPlayer? = null
        private var exoPlayer: ExoPlayer? = null
        fun colorCTA(color: Int): Builder {
            colorCTA = color
            return this
        }

        fun timeCache(value: Int): Builder {
            timeCache = value
            return this
        }

        /**
         * These overrides return this Builder rather than the base type, so a chain such as
         * withView(v).withType(Type.IN_STREAM) still compiles.
         */
        override fun adLoaderListener(listener: AdLoaderListener?): Builder {
            super.adLoaderListener(listener)
            return this
        }

        override fun adShowedListener(listener: AdShowedListener?): Builder {
            super.adShowedListener(listener)
            return this
        }

        override fun withView(nativeView: ViewGroup?): Builder {
            super.withView(nativeView)
            return this
        }

        fun withType(type: Type): Builder {
            this.type = type
            return this
        }

        fun withMedia(value: MediaPlayer?): Builder {
            mediaPlayer = value
            return this
        }

        fun withExoPlayer(value: ExoPlayer?): Builder {
            exoPlayer = value
            return this
        }

        override fun isAllowLoadNext(isAllowLoadNext: Boolean): Builder {
            super.isAllowLoadNext(isAllowLoadNext)
            return this
        }

        fun isAllowCache(allowCache: Boolean): Builder {
            isAllowCache = allowCache
            return this
        }

        override fun isImpression(isImpression: Boolean): Builder {
            super.isImpression(isImpression)
            return this
        }

        /**
         * The VastRequest constructor calls these getters to copy the builder's values.
         */
        fun getColorCTA(): Int {
            return colorCTA
        }

        fun getTimeCache(): Int {
            return timeCache
        }

        fun isAllowCache(): Boolean {
            return isAllowCache
        }

        fun getType(): Type {
            return type
        }

        fun getMediaPlayer(): MediaPlayer? {
            return mediaPlayer
        }

        fun getExoPlayer(): ExoPlayer? {
            return exoPlayer
        }

        /**
         * Narrows the return type so callers get a VastRequest without a cast.
         */
        override fun build(): VastRequest {
            return VastRequest(this)
        }

    }

    @Keep
    enum class Type {
        IN_STREAM, OUT_STREAM
    }
}
