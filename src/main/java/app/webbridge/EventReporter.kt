package app.webbridge

import android.content.Context
import android.util.Log

// Logs what a bridge call came to, with the time it started (startTime, from DateUtils.now).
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
        Log.i("EventReporter", "$name ${context.packageName} started=$startTime success=$success data=$data sameContext=$useSameContext codes=$t_codes")
    }
}
