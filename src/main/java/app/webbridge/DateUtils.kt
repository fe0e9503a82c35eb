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
            // Each read builds a new formatter, so no SimpleDateFormat instance is shared between
            // calls.
            val formatter = SimpleDateFormat(StringObfuscator.decode(513, ""))
            return formatter.format(Date())
        }

    fun formatNow(): String = now

    @SuppressLint("SimpleDateFormat")
    @Throws(ParseException::class)
    fun addHours(hours: Int, creationDate: String): String {
        // creationDate must match this pattern, or parse throws ParseException.
        val format = SimpleDateFormat(TextObfuscator.decode("", -101))
        val d = format.parse(creationDate)
        val cal = Calendar.getInstance()
        cal.time = d
        // Calendar.add carries into larger fields, so 5 hours added to 22:00 lands at 03:00 the
        // next day.
        cal.add(Calendar.HOUR, hours)

        return format.format(cal.time)
    }

    @SuppressLint("SimpleDateFormat")
    fun durationBetween(startTime: String, endTime: String): TimeSpan {
        var difference: Long

        val simpleDateFormat = SimpleDateFormat(TextObfuscator.decode("", 21))

        try {
            this.startDate = simpleDateFormat.parse(startTime)
            this.endDate = simpleDateFormat.parse(endTime)
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        difference = this.endDate.time - this.startDate.time

        val secondsInMilli: Long = 1000
        val minutesInMilli = secondsInMilli * 60
        val hoursInMilli = minutesInMilli * 60
        val daysInMilli = hoursInMilli * 24

        // For example, 93,784,000 ms is 1 day, 2 h, 3 min and 4 s, which is returned as 26 hours,
        // 3 minutes and 4 seconds; leftover milliseconds are dropped.
        val elapsedDays = difference / daysInMilli
        difference = difference % daysInMilli

        val elapsedHours = difference / hoursInMilli
        difference = difference % hoursInMilli

        val elapsedMinutes = difference / minutesInMilli
        difference = difference % minutesInMilli

        val elapsedSeconds = difference / secondsInMilli

        val totalHours = elapsedDays * 24 + elapsedHours

        // When endTime precedes startTime, Long division truncates toward zero and every part is
        // zero or negative, so each part becomes 0.
        return TimeSpan(
                if (totalHours < 0) 0 else totalHours,
                if (elapsedMinutes < 0) 0 else elapsedMinutes,
                if (elapsedSeconds < 0) 0 else elapsedSeconds)
    }
}
