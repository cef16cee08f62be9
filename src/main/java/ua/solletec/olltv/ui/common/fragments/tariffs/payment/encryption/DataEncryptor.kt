package ua.solletec.olltv.ui.common.fragments.tariffs.payment.encryption

import io.reactivex.Single

/**
 * Encrypts payment data before it leaves the device.
 */
interface DataEncryptor {
    fun encryptRx(data: String): Single<EncryptData>
}
