package ua.solletec.olltv.ui.common.fragments.tariffs.payment.encryption

import android.util.Base64
import io.reactivex.Single
import ua.solletec.olltv.R
import ua.solletec.olltv.application.OllTvApplication
import java.security.KeyFactory
import java.security.SecureRandom
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.spec.IvParameterSpec

/**
 * Encrypts card data for the payment gateway: the data with a fresh AES-128 key (CBC, PKCS5, the
 * random IV put in front of the cipher text), and that key with the gateway's RSA public key, so
 * only the gateway can read either.
 */
class CreditCardDataEncryptor : DataEncryptor {

    override fun encryptRx(data: String): Single<EncryptData> = Single.fromCallable { encrypt(data) }

    private fun encrypt(data: String): EncryptData {
        val keyGenerator = KeyGenerator.getInstance("AES")
        keyGenerator.init(AES_KEY_BITS)
        val aesKey = keyGenerator.generateKey()

        val iv = ByteArray(IV_LENGTH)
        SecureRandom().nextBytes(iv)
        val aes = Cipher.getInstance("AES/CBC/PKCS5Padding")
        aes.init(Cipher.ENCRYPT_MODE, aesKey, IvParameterSpec(iv))
        val encryptedData = iv + aes.doFinal(data.toByteArray(Charsets.UTF_8))

        val rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        rsa.init(Cipher.ENCRYPT_MODE, gatewayPublicKey())
        val encryptedKey = rsa.doFinal(aesKey.encoded)

        return EncryptData(base64(encryptedData), base64(encryptedKey))
    }

    private fun gatewayPublicKey() = KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(
            Base64.decode(OllTvApplication.getContext().getString(R.string.payment_gateway_public_key), Base64.DEFAULT)))

    private fun base64(bytes: ByteArray) = Base64.encodeToString(bytes, Base64.NO_WRAP)

    companion object {
        private const val AES_KEY_BITS = 128
        private const val IV_LENGTH = 16
    }
}
