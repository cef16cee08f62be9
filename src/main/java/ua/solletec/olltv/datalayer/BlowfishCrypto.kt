package ua.solletec.olltv.datalayer

import android.content.Context
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec
import javax.script.ScriptException

/**
 * Signs requests to the partner video API: a CMAC over the text with the Blowfish cipher, using
 * the key and the two CMAC subkeys (k1, k2) that the server hands out with the partner session.
 * Keys are hex when they read as hex, else their UTF-8 bytes; subkeys that are not 8 bytes of hex
 * are derived from the key as CMAC does. The signature is the last block in lower-case hex.
 */
object BlowfishCrypto {

    private const val BLOCK = 8
    private const val RB = 0x1B

    private var cipher: Cipher? = null
    private var subkey1 = ByteArray(BLOCK)
    private var subkey2 = ByteArray(BLOCK)

    fun init(context: Context?, key: String, k1: String?, k2: String?) {
        val c = Cipher.getInstance("Blowfish/ECB/NoPadding")
        c.init(Cipher.ENCRYPT_MODE, SecretKeySpec(bytes(key), "Blowfish"))
        cipher = c
        val derived1 = shiftLeft(c.doFinal(ByteArray(BLOCK)))
        val derived2 = shiftLeft(derived1)
        subkey1 = subkey(k1) ?: derived1
        subkey2 = subkey(k2) ?: derived2
    }

    @Throws(NoSuchMethodException::class, ScriptException::class)
    fun encrypt(text: String): String {
        val c = cipher ?: throw IllegalStateException("BlowfishCrypto.init was not called")
        val data = text.toByteArray(Charsets.UTF_8)
        val blocks = if (data.isEmpty()) 1 else (data.size + BLOCK - 1) / BLOCK
        val complete = data.isNotEmpty() && data.size % BLOCK == 0
        val last = ByteArray(BLOCK)
        val lastStart = (blocks - 1) * BLOCK
        if (complete) {
            for (i in 0 until BLOCK) last[i] = (data[lastStart + i].toInt() xor subkey1[i].toInt()).toByte()
        } else {
            val rest = data.size - lastStart
            for (i in 0 until BLOCK) {
                val b = when {
                    i < rest -> data[lastStart + i].toInt()
                    i == rest -> 0x80
                    else -> 0
                }
                last[i] = (b xor subkey2[i].toInt()).toByte()
            }
        }
        var state = ByteArray(BLOCK)
        for (block in 0 until blocks) {
            val input = ByteArray(BLOCK)
            for (i in 0 until BLOCK) {
                val b = if (block == blocks - 1) last[i] else data[block * BLOCK + i]
                input[i] = (state[i].toInt() xor b.toInt()).toByte()
            }
            state = c.doFinal(input)
        }
        return state.joinToString("") { String.format("%02x", it.toInt() and 0xFF) }
    }

    private fun subkey(value: String?): ByteArray? {
        val b = value?.let { hex(it) }
        return if (b != null && b.size == BLOCK) b else null
    }

    private fun bytes(value: String): ByteArray = hex(value) ?: value.toByteArray(Charsets.UTF_8)

    private fun hex(value: String): ByteArray? {
        if (value.isEmpty() || value.length % 2 != 0 || !value.all { Character.digit(it, 16) >= 0 }) return null
        return ByteArray(value.length / 2) { ((Character.digit(value[2 * it], 16) shl 4) + Character.digit(value[2 * it + 1], 16)).toByte() }
    }

    /** Doubling in GF(2^64), as CMAC derives its subkeys. */
    private fun shiftLeft(input: ByteArray): ByteArray {
        val out = ByteArray(BLOCK)
        var carry = 0
        for (i in BLOCK - 1 downTo 0) {
            val v = input[i].toInt() and 0xFF
            out[i] = ((v shl 1) or carry).toByte()
            carry = v ushr 7
        }
        if (input[0].toInt() and 0x80 != 0) out[BLOCK - 1] = (out[BLOCK - 1].toInt() xor RB).toByte()
        return out
    }
}
