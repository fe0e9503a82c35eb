/*
 * Holds a duration split into hours, minutes and seconds as Long values.
 */
package app.webbridge

data class TimeSpan(val hours: Long, val minutes: Long, val seconds: Long)
