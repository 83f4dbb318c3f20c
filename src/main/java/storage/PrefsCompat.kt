package storage

import android.content.SharedPreferences

/** [key] as text whatever type it was saved with; null when absent. */
fun SharedPreferences.getStringCompat(key: String): String? =
    try {
        getString(key, null)
    } catch (e: ClassCastException) {
        all[key]?.toString()
    }
