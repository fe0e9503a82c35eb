/*
 * Checks user input (email, name, phone number and whether a bitmap exists) by pattern matching
 * and simple length rules, with each check standing alone.
 */
package app.webbridge

import android.graphics.Bitmap
import java.io.IOException

object InputValidator {


    fun isValidEmail(email: String): Boolean {
        return email.matches(Regex(StringDecoder.decode("", 156)))
    }

    fun isBitmapPresent(bitmap: Bitmap?): Boolean {
        return (bitmap != null)
    }

    fun isValidName(name: String): Boolean {
        // Length counts the untrimmed string, so surrounding spaces count toward the 2 to 30
        // limit.
        return name.trim().isNotEmpty() && name.length in 2..30
    }

    @Throws(IOException::class)
    fun isValidPhone(number: String): Boolean {
        if (number.matches(Regex(StringDecoder.decode("", 61)))) {
            val phoneNumber = StringBuilder()
            // Keeps only the digits, so spaces, dashes and brackets do not count toward the length
            // checks below.
            for (c in number) {
                if (c.isDigit()) {
                    phoneNumber.append(c)
                }
            }
            val formattedNumber = phoneNumber.toString()

            return when {
                formattedNumber.length == 11 && formattedNumber.contains("") -> {
                    // Drops the leading digit so an 11-digit number is tested against the same
                    // pattern as a 10-digit one.
                    val localNumber = formattedNumber.drop(1)
                    localNumber.matches(Regex(StringDecoder.decode("", 4)))
                }

                formattedNumber.length == 10 -> {
                    formattedNumber.matches(Regex(StringDecoder.decode("", 4)))
                }
                else -> false
            }
        }
        return false
    }
}
