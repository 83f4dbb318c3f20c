package app.timer

import dadb.AdbKeyPair
import java.io.File
import java.security.KeyFactory
import java.security.PrivateKey
import java.security.spec.PKCS8EncodedKeySpec
import java.util.Base64

/**
 * The app's own ADB key, made once (by dadb) as `adbkey`/`adbkey.pub` in a private folder: the
 * glasses accept the app after the user allows this key.
 */
object AdbKeyStore {

    /** The key pair in the three forms its users need. */
    class KeyPair(
        /** For dadb connections ([AdbClient]). */
        val adb: AdbKeyPair,
        /** Signs the device's AUTH token ([AdbConnection]). */
        val privateKey: PrivateKey,
        /** The public key in ADB's form, sent with AUTH RSAPUBLICKEY. */
        val publicKey: ByteArray,
    )

    private val cache = HashMap<String, KeyPair>()

    /** Reads the key pair kept in [dir], making it first if it is not there yet. */
    @JvmStatic
    fun loadKeyPair(dir: String): KeyPair = synchronized(cache) {
        cache.getOrPut(dir) {
            val priv = File(dir, "adbkey")
            val pub = File(dir, "adbkey.pub")
            if (!priv.exists() || !pub.exists()) {
                File(dir).mkdirs()
                AdbKeyPair.generate(priv, pub)
            }
            val pem = priv.readText().lines().filter { !it.startsWith("-----") }.joinToString("")
            val key = KeyFactory.getInstance("RSA").generatePrivate(PKCS8EncodedKeySpec(Base64.getDecoder().decode(pem)))
            KeyPair(AdbKeyPair.read(priv, pub), key, pub.readBytes())
        }
    }
}
