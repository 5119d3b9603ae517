package ru.velrefen.modern.helpers

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DatesHelper {
    private const val SERVER_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssXXX"
    private const val REQUEST_DATE_FORMAT = "yyyy-MM-dd"

    /** The server's date with its time zone, e.g. "2026-12-01T10:30:00+03:00"; null when it does not parse. */
    fun convertToDateWithTimezone(date: String?): Date? = try {
        date?.let { SimpleDateFormat(SERVER_DATE_FORMAT, Locale.US).parse(it) }
    } catch (e: ParseException) {
        null
    }

    fun getDateForRequestDetail(date: Date): String = SimpleDateFormat(REQUEST_DATE_FORMAT, Locale.US).format(date)
}
