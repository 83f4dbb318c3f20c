package app.brew

import android.content.Context
import org.json.JSONObject

/**
 * What is known of the store's apps on the glasses, by package: kept in the app's preferences so
 * the cards show the last known state before the glasses answer again.
 */
class InstallCache(context: Context) {
    /** One package on the glasses: [installed] is false while its version is unknown. */
    data class Entry(
        val packageName: String,
        val appId: String?,
        val versionCode: Long?,
        val versionName: String?,
        val installed: Boolean,
        val source: String,
    )

    private val prefs = context.getSharedPreferences("brew_install_cache", Context.MODE_PRIVATE)
    private val entries = LinkedHashMap<String, Entry>().apply {
        for ((pkg, raw) in prefs.all) {
            val o = runCatching { JSONObject(raw as String) }.getOrNull() ?: continue
            put(pkg, Entry(pkg, o.optString("appId").ifEmpty { null }, if (o.has("versionCode")) o.getLong("versionCode") else null,
                o.optString("versionName").ifEmpty { null }, o.optBoolean("installed"), o.optString("source")))
        }
    }

    @Synchronized
    operator fun get(packageName: String): Entry? = entries[packageName]

    @Synchronized
    fun find(packageName: String): Entry? = entries[packageName]

    /** Records [packageName] as found on the glasses. */
    @Synchronized
    fun record(packageName: String, appId: String?, versionCode: Long?, versionName: String?, installed: Boolean, source: String) {
        val entry = Entry(packageName, appId, versionCode, versionName, installed, source)
        entries[packageName] = entry
        val o = JSONObject().put("installed", installed).put("source", source)
        appId?.let { o.put("appId", it) }
        versionCode?.let { o.put("versionCode", it) }
        versionName?.let { o.put("versionName", it) }
        prefs.edit().putString(packageName, o.toString()).apply()
    }

    /** Records [packageName] as installed, as a verification found it. */
    fun add(packageName: String) = record(packageName, find(packageName)?.appId, null, null, true, "verified")

    @Synchronized
    fun remove(packageName: String) {
        entries.remove(packageName)
        prefs.edit().remove(packageName).apply()
    }
}
