package app.webbridge

import android.content.Context
import android.util.Log

// Logs what a bridge call came to and how long it took since it started (startTime from DateUtils.now).
object EventReporter {
    fun logEvent(
        context: Context,
        startTime: String,
        name: String,
        success: Boolean,
        useSameContext: Boolean = false,
        t_codes: String = "",
        data: Boolean = false,
    ) {
        val took = DateUtils.durationBetween(startTime, DateUtils.now)
        Log.i("EventReporter", "$name ${context.packageName} success=$success data=$data sameContext=$useSameContext codes=$t_codes took=$took")
    }
}
