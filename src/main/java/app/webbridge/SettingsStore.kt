/*
 * Static helpers over PreferenceStore that read and write string values by key.
 */
package app.webbridge

import android.content.Context

class SettingsStore {

    companion object {
        /**
         * The context must be non-null, because the !! throws otherwise.
         */
        fun readValue(context: Context?, key: String): String {
            return PreferenceStore.getPreference(context!!, key)
        }

        fun saveValue(key: String, value: String, context: Context?) {
            var targetValue = value
            // An empty value is replaced by a fixed substitute before storing.
            if (targetValue.isEmpty()) {
                targetValue = RandomUtil.xorString(525, "")
            }
            PreferenceStore.putPreference(context!!, key, targetValue)
        }
    }
}
