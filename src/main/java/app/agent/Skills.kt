package app.agent

import android.content.Context
import android.util.Log
import org.json.JSONArray
import org.json.JSONObject
import java.io.ByteArrayInputStream
import java.io.File
import java.net.HttpURLConnection
import java.net.URI
import java.net.URL
import java.util.zip.ZipInputStream

/** An installed skill: its folder [id] under the skills folder, its SKILL.md [name] and [description], and whether it is switched on. */
data class SkillMeta(@JvmField val id: String, @JvmField val name: String, @JvmField val description: String, @JvmField val enabled: Boolean)

/** Result of installing one skill: the installed [skillName] on success, else why not in [message]. */
data class InstallResult(val success: Boolean, val skillName: String?, val message: String)

/** Result of updating a bundled skill from its upstream source. */
data class SyncResult(val success: Boolean, val message: String)

/** What a skill link gave: a Markdown file or a zip archive. */
sealed class Payload

/** A Markdown entry a skill manifest lists. */
data class SkillArtifact(val name: String, val url: String)

/** Counts changes to the installed skills; the skill list is read again after each change. */
object SkillRegistry {
    @Volatile
    @JvmField
    var version = 0
}

/** The skills that came with the app and have an upstream source to update from. */
object BundledSkills {
    val names: Set<String> = setOf("aiui-dev", "hud-design")
}

/** Where skills live: one folder per skill under files/skills, each with its SKILL.md. */
object SkillStore {
    fun skillsDir(context: Context): File = File(context.filesDir, "skills").apply { mkdirs() }

    /** Notes that skill [id] was updated from upstream (its time, in `ai_skill_prefs`). */
    fun markUpdated(context: Context, id: String) {
        context.getSharedPreferences("ai_skill_prefs", Context.MODE_PRIVATE).edit().putLong("skill_updated_$id", System.currentTimeMillis()).apply()
    }
}

/** SKILL.md: a `---` front matter with `name` and `description`, then the Markdown body. */
object SkillMarkdown {
    private val front = Regex("^\\uFEFF?---\\s*\\n([\\s\\S]*?)\\n---\\s*(?:\\n|$)")

    /** The skill in [text]; null without front matter or without a name or description. */
    internal fun parseSkill(text: String): ParsedSkill? {
        val m = front.find(text.replace("\r\n", "\n")) ?: return null
        val fields = m.groupValues[1].lines().mapNotNull { line ->
            val i = line.indexOf(':')
            if (i <= 0) null else line.substring(0, i).trim() to line.substring(i + 1).trim().removeSurrounding("\"").removeSurrounding("'")
        }.toMap()
        val name = fields["name"].orEmpty()
        val description = fields["description"].orEmpty()
        if (name.isBlank() || description.isBlank()) return null
        return ParsedSkill(name, description, text.replace("\r\n", "\n").substring(m.range.last + 1).trim())
    }

    fun buildFrontmatter(name: String, description: String, body: String): String =
        "---\nname: ${name.trim()}\ndescription: ${description.replace(Regex("\\s*\\n\\s*"), " ").trim()}\n---\n\n${body.trim()}\n"
}

/** Writes skills into the skills folder. */
object SkillInstaller {
    /** Names that can't be a skill's folder. */
    val reservedNames: Set<String> = setOf(".", "..")

    /** Installs (or replaces) the skill in the SKILL.md [markdown]. */
    fun install(context: Context, markdown: String): InstallResult = install(context, markdown, emptyMap())

    private fun install(context: Context, markdown: String, extraFiles: Map<String, String>): InstallResult {
        val doc = SkillMarkdown.parseSkill(markdown)
            ?: return InstallResult(false, null, "SKILL.md 格式不正确（缺少 frontmatter 或 name/description）")
        val folder = doc.name.trim()
        if (folder in reservedNames || folder.any { it in "/\\:*?\"<>|" }) return InstallResult(false, doc.name, "技能名「${doc.name}」不能用作文件夹名")
        return try {
            val dir = File(SkillStore.skillsDir(context), folder).apply { mkdirs() }
            File(dir, "SKILL.md").writeText(markdown, Charsets.UTF_8)
            extraFiles.forEach { (name, text) -> File(dir, name).writeText(text, Charsets.UTF_8) }
            SkillRegistry.version++
            Log.i("SkillRegistry", "installed skill [${doc.name}]")
            InstallResult(true, doc.name, "已安装技能「${doc.name}」")
        } catch (e: Exception) {
            InstallResult(false, doc.name, "写入失败：" + e.message)
        }
    }

    /** Installs every skill in the zip [bytes]: each folder's SKILL.md with the other Markdown files beside it. */
    fun installAll(context: Context, bytes: ByteArray): List<InstallResult> {
        val files = LinkedHashMap<String, String>()
        ZipInputStream(ByteArrayInputStream(bytes)).use { zip ->
            while (true) {
                val e = zip.nextEntry ?: break
                if (!e.isDirectory && e.name.endsWith(".md", true)) files[e.name.replace('\\', '/')] = String(zip.readBytes(), Charsets.UTF_8)
            }
        }
        return files.keys.filter { it.substringAfterLast('/').equals("SKILL.md", true) }.map { path ->
            val folder = path.substringBeforeLast('/', "")
            val extra = files.filterKeys { it != path && it.substringBeforeLast('/', "") == folder }.mapKeys { it.key.substringAfterLast('/') }
            install(context, files.getValue(path), extra)
        }
    }
}

/** Imports skills the user picked: one SKILL.md, or an agent pack (a zip of skill folders). */
object SkillImporter {
    fun importSkill(context: Context, text: String): InstallResult = SkillInstaller.install(context, text)

    fun importAgentPack(context: Context, bytes: ByteArray): List<InstallResult> = SkillInstaller.installAll(context, bytes)
}

/** Fetches skill files from the web. */
object SkillDownloader {
    /** The files of the official aiui-dev skill: local name to upstream path. */
    val OFFICIAL_AIUI_FILES: Map<String, String> = linkedMapOf(
        "SKILL.md" to "SKILL.md",
        "components.md" to "references/components.md",
        "api.md" to "references/api.md",
    )

    /** The upstream base of setting [key] (in `ai_skill_prefs`), [default] unless set. */
    fun upstream(context: Context, key: String, default: String): String =
        context.getSharedPreferences("ai_skill_prefs", Context.MODE_PRIVATE).getString(key, null)?.ifBlank { null } ?: default

    /** The body of [url]; fails on a connection error or a status outside 2xx. */
    fun download(connectTimeoutMs: Int, readTimeoutMs: Int, url: String): ByteArray {
        val conn = URL(url).openConnection() as HttpURLConnection
        try {
            conn.connectTimeout = connectTimeoutMs
            conn.readTimeout = readTimeoutMs
            conn.instanceFollowRedirects = true
            val code = conn.responseCode
            if (code !in 200..299) throw java.io.IOException("HTTP $code: $url")
            return conn.inputStream.use { it.readBytes() }
        } finally {
            conn.disconnect()
        }
    }
}

/** Skill links: what a link points to ([kindOf]), its file ([load]) and a manifest's entries ([listFor]). */
object SkillCatalog {
    fun kindOf(url: String): SourceKind {
        val u = url.trim()
        if (!u.startsWith("http://") && !u.startsWith("https://")) return SourceKind.UNKNOWN
        val path = runCatching { URI(u).path.orEmpty() }.getOrDefault("").lowercase()
        return when {
            path.endsWith(".zip") -> SourceKind.ZIP
            path.endsWith(".md") -> SourceKind.MD_FILE
            path.endsWith(".json") || path.endsWith("/") -> SourceKind.REPO_PAGE
            else -> SourceKind.UNKNOWN
        }
    }

    /** The file at [url]: a zip archive (by its "PK" start) or Markdown text. */
    fun load(url: String): Payload {
        val bytes = SkillDownloader.download(8000, 15000, url.trim())
        return if (bytes.size >= 4 && bytes[0] == 0x50.toByte() && bytes[1] == 0x4B.toByte()) ZipPayload(bytes)
        else MarkdownPayload(String(bytes, Charsets.UTF_8))
    }

    /** The Markdown files a manifest lists (a JSON array of paths or of objects with `url`/`path`), resolved against [url]. */
    fun listFor(url: String): List<SkillArtifact> {
        val base = url.trim().let { if (it.endsWith("/")) it + "manifest.json" else it }
        val text = String(SkillDownloader.download(8000, 15000, base), Charsets.UTF_8).trim()
        val array = if (text.startsWith("[")) JSONArray(text) else JSONObject(text).optJSONArray("skills") ?: JSONArray()
        return (0 until array.length()).mapNotNull { i ->
            val item = array.get(i)
            val path = if (item is JSONObject) item.optString("url").ifBlank { item.optString("path") } else item.toString()
            if (!path.endsWith(".md", true)) null
            else SkillArtifact((item as? JSONObject)?.optString("name")?.ifBlank { null } ?: path.substringAfterLast('/'), URI(base).resolve(path).toString())
        }
    }
}
