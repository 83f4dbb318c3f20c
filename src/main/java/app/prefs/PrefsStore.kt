package app.prefs

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import com.belvidex.phone.app.LabApplication
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/** Reads and writes the app's preference values, plain or encrypted (API keys). */
object PrefsStore {
    @JvmStatic
    fun getString(prefs: SharedPreferences, key: String): String? = prefs.getString(key, null)

    @JvmStatic
    fun putString(prefs: SharedPreferences, key: String, value: String?) {
        prefs.edit().putString(key, value).apply()
    }

    /**
     * Stores [value] under [key] encrypted with AES-GCM (a fresh IV each time, kept in front of
     * the cipher text, Base64). The AES key is made once and kept in the app's private
     * `secure_prefs` file.
     */
    @JvmStatic
    fun putEncrypted(prefs: SharedPreferences, key: String, value: String) {
        val iv = ByteArray(12).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance("AES/GCM/NoPadding").apply { init(Cipher.ENCRYPT_MODE, secretKey(), GCMParameterSpec(128, iv)) }
        prefs.edit().putString(key, Base64.encodeToString(iv + cipher.doFinal(value.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)).apply()
    }

    /** The value [putEncrypted] stored under [key]; null when there is none or it can't be decrypted. */
    @JvmStatic
    fun readEncrypted(prefs: SharedPreferences, key: String): String? = runCatching {
        val raw = Base64.decode(prefs.getString(key, null) ?: return null, Base64.NO_WRAP)
        val cipher = Cipher.getInstance("AES/GCM/NoPadding").apply { init(Cipher.DECRYPT_MODE, secretKey(), GCMParameterSpec(128, raw, 0, 12)) }
        String(cipher.doFinal(raw, 12, raw.size - 12), Charsets.UTF_8)
    }.getOrNull()

    @JvmStatic
    fun getDecrypted(prefs: SharedPreferences, key: String): String? = readEncrypted(prefs, key)

    @Synchronized
    private fun secretKey(): SecretKey {
        val store = LabApplication.getInstance().getSharedPreferences("secure_prefs", Context.MODE_PRIVATE)
        store.getString("aes_key", null)?.let { return SecretKeySpec(Base64.decode(it, Base64.NO_WRAP), "AES") }
        val made = KeyGenerator.getInstance("AES").apply { init(256) }.generateKey()
        store.edit().putString("aes_key", Base64.encodeToString(made.encoded, Base64.NO_WRAP)).commit()
        return made
    }

    /** An API key saved with [writeKey]; null when none. */
    @JvmStatic
    fun readKey(prefs: SharedPreferences, key: String): String? = readEncrypted(prefs, key)

    @JvmStatic
    fun writeKey(prefs: SharedPreferences, key: String, value: String) = putEncrypted(prefs, key, value)
}
