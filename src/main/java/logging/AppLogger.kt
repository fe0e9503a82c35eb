package logging

import android.util.Log

/** The app's log: lines go to Android's log under a tag. */
object AppLogger {
    private const val TAG = "AppLogger"

    /** The logger itself, for callers that write AppLogger.instance. */
    @JvmStatic
    val instance: AppLogger
        get() = this

    @JvmStatic
    fun tag(tag: String): Tagged = Tagged(tag)

    fun debug(message: String) {
        Log.d(TAG, message)
    }

    fun error(message: String) {
        Log.e(TAG, message)
    }

    class Tagged(private val tag: String) {
        fun log(message: String) {
            Log.d(tag, message)
        }
    }
}
