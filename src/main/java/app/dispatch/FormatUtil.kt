package app.dispatch

import java.math.RoundingMode
import java.text.DecimalFormat

/**
 * Number and time formatting for amounts, version names and countdowns.
 */
object FormatUtil {

    /** Money with two decimals, e.g. 20.0 gives "20.00". */
    fun formatDecimal(value: Double): String {
        val format = DecimalFormat("0.00")
        // DecimalFormat rounds half-even by default; HALF_UP makes 0.125 give "0.13", not "0.12".
        format.roundingMode = RoundingMode.HALF_UP
        return format.format(value)
    }

    /** The digits of [text] in order, e.g. "1.2.10" gives "1210"; null stays null. */
    fun extractDigits(text: String?): String? {
        return text?.filter { it in '0'..'9' }
    }

    /** Whole seconds between two millisecond times, in either order. */
    fun getSecondsBetween(startMillis: Long, endMillis: Long): Long? {
        // Truncated, not rounded: 1999 ms gives 1.
        return Math.abs(endMillis - startMillis) / 1000
    }

    /** Milliseconds left, as whole seconds rounded up, e.g. 799400 gives "800". */
    fun formatDuration(millis: Int): String {
        // Adding 999 rounds up; 1 ms gives "1" and 0 gives "0".
        return ((millis + 999) / 1000).toString()
    }
}
