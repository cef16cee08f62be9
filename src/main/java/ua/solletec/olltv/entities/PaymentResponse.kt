/*
 * Holds a parsed payment result, where isOk compares the status with "ok".
 */
package ua.solletec.olltv.entities

/**
 * Контейнер данных хранит обработаный результат парсинга json ответа.
 */
data class PaymentResponse(val status: String?,
                           val message: String?,
                           val error: String?,
                           val errorCode: String?) {
    val isOk: Boolean
        get() = "ok" == status

    /**
     * Never returns null: with both fields null it gives "", message "Failed" plus error "E1"
     * gives "Failed E1", and a message alone keeps a trailing space.
     */
    val errorMessage: String?
        get() {
            var text = ""
            if (message != null) {
                text += "$message "
            }
            if (error != null) {
                text += error
            }
            return text
        }
}
