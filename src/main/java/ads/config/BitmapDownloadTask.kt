/*
 * Downloads an image over HTTP on a background thread and shows it in the given ImageView.
 * doInBackground fetches and decodes the first URL into a Bitmap, and onPostExecute runs on the UI
 * thread and sets the image only when decoding produced one.
 */
package ads.config

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask
import android.widget.ImageView
import java.io.BufferedInputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

class BitmapDownloadTask(val imageView: ImageView) : AsyncTask<String?, Void?, Bitmap?>() {
    override fun doInBackground(vararg params: String?): Bitmap? {
        val imageUrl = params[0]
        var connection: HttpURLConnection? = null
        var bitmap: Bitmap? = null
        try {
            // A null or malformed URL throws MalformedURLException, an IOException, so it is
            // caught below and the task yields null.
            val url = URL(imageUrl)
            connection = url.openConnection() as HttpURLConnection
            connection.connect()
            val input = BufferedInputStream(connection.inputStream)
            // decodeStream returns null for bytes it cannot decode, and that null leaves the view
            // unchanged.
            bitmap = BitmapFactory.decodeStream(input)
            input.close()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            connection?.disconnect()
        }
        return bitmap
    }

    override fun onPostExecute(result: Bitmap?) {
        result?.let(imageView::setImageBitmap)
    }
}
