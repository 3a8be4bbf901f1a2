/*
 * Animates a GIF inside an image view. loadFromUrl downloads and decodes the file on a new thread
 * into movie, then requests a redraw with postInvalidate. onDraw picks the frame for the time
 * elapsed since the first drawn frame and calls invalidate each time, so drawing repeats for as
 * long as movie is set.
 */
package io.weldero.mobile.ads.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Movie
import android.os.SystemClock
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

internal class GifView(
    context: Context,
    attrs: AttributeSet
) : AppCompatImageView(context, attrs) {

    /**
     * Zero means the animation has not started; it is set on the first draw after a movie exists.
     */
    private var startTime = 0L
    private var movie: Movie? = null

    companion object {
        fun loadGif(gifUrl: String, view: GifView) {
            // Errors from the URL, the connection or decoding are printed and not passed on.
            try {
                val url = URL(gifUrl)
                val connection = url.openConnection() as HttpURLConnection
                connection.doInput = true
                connection.connect()
                val inputStream: InputStream = connection.inputStream
                view.movie = Movie.decodeStream(inputStream)
                inputStream.close()
                view.postInvalidate()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun loadFromUrl(gifUrl: String) {
        Thread { loadGif(gifUrl, this) }.start()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val currentMovie = movie ?: return

        val now = SystemClock.uptimeMillis()
        if (startTime == 0L) startTime = now

        // A zero duration falls back to 1000 ms so the modulo never divides by zero. Example: 2500
        // ms elapsed with a 1000 ms GIF gives frame time 500.
        val duration = currentMovie.duration().takeIf { it > 0 } ?: 1000
        val relTime = ((now - startTime) % duration).toInt()

        movie?.setTime(relTime)
        movie?.draw(canvas, 0f, 0f)
        invalidate()
    }
}
