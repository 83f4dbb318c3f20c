package app.host

import android.content.SharedPreferences
import android.content.res.Configuration
import com.belvidex.phone.app.LabApplication
import java.util.Locale

/** App-wide helpers that compiled code names on one object: the app's preferences and language. */
object BelviDexUtils {
    /** The app's own preferences. */
    @JvmStatic
    val prefs: SharedPreferences get() = LabApplication.getInstance().getSharedPreferences("belvidex_prefs", android.content.Context.MODE_PRIVATE)

    /** The language chosen for the app ("zh", "en", ...), null for the system's. */
    @JvmStatic
    fun getAppLocale(): String? = prefs.getString("app_locale", null)?.takeIf { it.isNotBlank() }

    /** Switches the app's resources to language [code] (blank: the system's). */
    @JvmStatic
    fun setAppLocale(code: String) {
        val locale = if (code.isBlank()) Locale.getDefault() else Locale.forLanguageTag(code)
        val resources = LabApplication.getInstance().resources
        val config = Configuration(resources.configuration).apply { setLocale(locale) }
        @Suppress("DEPRECATION")
        resources.updateConfiguration(config, resources.displayMetrics)
    }
}
