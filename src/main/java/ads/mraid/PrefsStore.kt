/*
 * sharedPreferences must be set before any read or putString. edit applies writes asynchronously.
 */
package ads.mraid

import android.content.SharedPreferences
import androidx.core.content.edit

object PrefsStore {
    lateinit var sharedPreferences: SharedPreferences

    fun putString(key: String, value: String) {
        sharedPreferences.edit {
            putString(key, value)
        }
    }
}
