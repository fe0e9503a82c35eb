package logging

import android.util.Log

/** The app's log: lines go to Android's log under a tag. */
object AppLogger {
    @JvmStatic
    fun tag(tag: String): Tagged = Tagged(tag)

    class Tagged(private val tag: String) {
        fun log(message: String) {
            Log.d(tag, message)
        }
    }
}
