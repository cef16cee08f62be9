package ua.solletec.olltv.ui.common.fragments.tariffs.payment.validator

/**
 * Checks the card fields of the payment form as the user typed them.
 */
interface CardValidator {
    fun isValidNumber(number: String): Boolean
    fun isValidDate(date: String): Boolean
    fun isValidCvcCvv(cvcCvv: String): Boolean
}
