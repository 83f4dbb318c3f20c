package app.prefs

import android.content.SharedPreferences

/** Reads and writes the app's plain preference values. */
object PrefsStore {
    @JvmStatic
    fun getString(prefs: SharedPreferences, key: String): String? = prefs.getString(key, null)

    @JvmStatic
    fun putString(prefs: SharedPreferences, key: String, value: String?) {
        prefs.edit().putString(key, value).apply()
    }

    /** An API key saved with [writeKey]; null when none. */
    @JvmStatic
    fun readKey(prefs: SharedPreferences, key: String): String? = prefs.getString(key, null)

    @JvmStatic
    fun writeKey(prefs: SharedPreferences, key: String, value: String) = putString(prefs, key, value)
}
