package app.webbridge

import android.annotation.SuppressLint
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

object DateUtils {

    private var startDate = Date()
    private var endDate = Date()

    val now: String
        @SuppressLint("SimpleDateFormat")
        get() {
            val formatter = SimpleDateFormat(StringObfuscator.decode(513, ""))
            val date = Date()
            return formatter.format(date)
        }

    fun formatNow(): String = now

    @SuppressLint("SimpleDateFormat")
    @Throws(ParseException::class)
    fun addHours(hours: Int, creationDate: String): String {
        val format = SimpleDateFormat(TextObfuscator.decode("", -101))
        val d = format.parse(creationDate)
        val cal = Calendar.getInstance()
        cal.time = d
        cal.add(Calendar.HOUR, hours)
        val newTime = cal.time

        return format.format(newTime)
    }

    @SuppressLint("SimpleDateFormat")
    fun durationBetween(startTime: String, endTime: String): TimeSpan {
        var different: Long

        val simpleDateFormat = SimpleDateFormat(TextObfuscator.decode("", 21))

        try {
            this.startDate = simpleDateFormat.parse(startTime)
            this.endDate = simpleDateFormat.parse(endTime)
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        different = this.endDate.time - this.startDate.time

        val secondsInMilli: Long = 1000
        val minutesInMilli = secondsInMilli * 60
        val hoursInMilli = minutesInMilli * 60
        val daysInMilli = hoursInMilli * 24

        val elapsedDays = different / daysInMilli
        different = different % daysInMilli

        val elapsedHours = different / hoursInMilli
        different = different % hoursInMilli

        val elapsedMinutes = different / minutesInMilli
        different = different % minutesInMilli

        val elapsedSeconds = different / secondsInMilli

        val totalHours = elapsedDays * 24 + elapsedHours
        val totalMinutes = elapsedMinutes
        val totalSeconds = elapsedSeconds

        val totalTime = TimeSpan(
                if (totalHours < 0) 0 else totalHours,
                if (totalMinutes < 0) 0 else totalMinutes,
                if (totalSeconds < 0) 0 else totalSeconds)

        return totalTime
    }
}
