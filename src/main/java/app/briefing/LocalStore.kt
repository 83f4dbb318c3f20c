package app.briefing

import android.content.Context
import android.content.SharedPreferences

/**
 * A private preferences file of the proactive companion, one per [kind] (0 the primary cache,
 * 1 and 3 stores, 2 the settings), each handed out once by [ProactiveProvider].
 */
class LocalStore(val context: Context, val kind: Int) {
    val prefs: SharedPreferences = context.getSharedPreferences("proactive_local_$kind", Context.MODE_PRIVATE)

    companion object {
        @Volatile
        var primary: LocalStore? = null

        @Volatile
        var secondary: LocalStore? = null

        @Volatile
        var tertiary: LocalStore? = null

        @Volatile
        var quaternary: LocalStore? = null
    }
}
