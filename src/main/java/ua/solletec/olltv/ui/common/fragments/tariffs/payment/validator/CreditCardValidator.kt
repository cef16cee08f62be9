package ua.solletec.olltv.ui.common.fragments.tariffs.payment.validator

import java.util.Calendar

/**
 * Card checks: a 16-digit number (spaces allowed) that passes the Luhn check, an "MM/YY" date of
 * this month or later, and a 3-digit CVC/CVV.
 */
class CreditCardValidator : CardValidator {

    override fun isValidNumber(number: String): Boolean {
        val digits = number.replace(" ", "")
        if (digits.length != CARD_NUMBER_LENGTH || !digits.all { it.isDigit() }) return false
        // Luhn: double every second digit from the right; the sum must end in 0.
        var sum = 0
        digits.reversed().forEachIndexed { index, c ->
            var d = c - '0'
            if (index % 2 == 1) {
                d *= 2
                if (d > 9) d -= 9
            }
            sum += d
        }
        return sum % 10 == 0
    }

    override fun isValidDate(date: String): Boolean {
        if (!DATE_PATTERN.matches(date)) return false
        val month = date.substring(0, 2).toInt()
        val year = 2000 + date.substring(3, 5).toInt()
        if (month !in 1..12) return false
        val now = Calendar.getInstance()
        val currentYear = now.get(Calendar.YEAR)
        val currentMonth = now.get(Calendar.MONTH) + 1
        return year > currentYear || (year == currentYear && month >= currentMonth)
    }

    override fun isValidCvcCvv(cvcCvv: String): Boolean =
            cvcCvv.length == CVC_LENGTH && cvcCvv.all { it.isDigit() }

    companion object {
        private const val CARD_NUMBER_LENGTH = 16
        private const val CVC_LENGTH = 3
        private val DATE_PATTERN = Regex("\\d{2}/\\d{2}")
    }
}
