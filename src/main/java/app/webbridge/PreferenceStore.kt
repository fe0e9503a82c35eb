/*
 * Writes and reads string values in a private SharedPreferences file whose name comes from
 * StringCipher.decode.
 */
package app.webbridge

import android.content.Context

class PreferenceStore {
    companion object
    {
        fun putPreference(context: Context, key: String, value: String) {
            val prefs = context.getSharedPreferences(StringCipher.decode(6, ""), Context.MODE_PRIVATE)
            val editor = prefs.edit()

            editor.putString(key, value)
            editor.apply()
            editor.commit()
        }
        fun getPreference(context: Context, key: String): String {
            val sharedPreferences = context.getSharedPreferences(StringCipher.decode(3, ""), Context.MODE_PRIVATE)
            // A missing key returns an empty string.
            return sharedPreferences.getString(key, "")!!
        }
    }
}
