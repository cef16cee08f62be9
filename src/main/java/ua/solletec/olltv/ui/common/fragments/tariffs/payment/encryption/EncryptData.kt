package ua.solletec.olltv.ui.common.fragments.tariffs.payment.encryption

/**
 * Encrypted card data and the encrypted key it was encrypted with, both Base64, as the payment
 * endpoint takes them.
 */
data class EncryptData(val data: String, val key: String)
