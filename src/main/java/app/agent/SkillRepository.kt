package app.agent

import android.content.Context
import android.util.Log
import java.io.File

/** Reads the installed skills, switches them and gives the agent their catalogue and text. */
object SkillRepository {
    @Volatile
    private var cache: Triple<Int, File, List<SkillMeta>>? = null

    private fun prefs(context: Context) = context.applicationContext.getSharedPreferences("ai_skill_prefs", Context.MODE_PRIVATE)

    @JvmStatic
    fun hasSkills(context: Context): Boolean = SkillStore.skillsDir(context).listFiles()?.any { File(it, "SKILL.md").isFile } == true

    /** The skills with a readable SKILL.md, by name; read again after each [SkillRegistry.version] change. */
    @JvmStatic
    fun loadSkills(context: Context): List<SkillMeta> {
        val version = SkillRegistry.version
        val dir = SkillStore.skillsDir(context)
        cache?.let { if (it.first == version && it.second == dir) return it.third }
        val p = prefs(context)
        val list = dir.listFiles().orEmpty().filter { it.isDirectory }.mapNotNull { dir ->
            val doc = runCatching { SkillMarkdown.parseSkill(File(dir, "SKILL.md").readText()) }.getOrNull() ?: return@mapNotNull null
            SkillMeta(dir.name, doc.name, doc.description, p.getBoolean("skill_enabled_" + doc.name, true))
        }.sortedBy { it.name.lowercase() }
        cache = Triple(version, dir, list)
        return list
    }

    /** Whether the agent may use skills at all (the Skills page's master switch). */
    fun isSkillsEnabled(context: Context): Boolean = prefs(context).getBoolean("skills_enabled", true)

    fun setSkillsEnabled(context: Context, enabled: Boolean) {
        prefs(context).edit().putBoolean("skills_enabled", enabled).apply()
        SkillRegistry.version++
    }

    /** Switches skill [name] on or off. */
    fun setEnabled(context: Context, name: String, enabled: Boolean) {
        // The key is "skill_enabled_" plus the skill name, so two skills with the same
        // name share one flag.
        context.getSharedPreferences("ai_skill_prefs", 0)
            .edit()
            .putBoolean("skill_enabled_".plus(name), enabled)
            .apply()
        // Bumped after the preference write and before the list is read again.
        SkillRegistry.version++
        Log.i("SkillRegistry", "set skill [" + name + "] enabled=" + enabled)
    }

    /** Removes the skill's folder. */
    fun delete(context: Context, skill: SkillMeta): Boolean =
        File(SkillStore.skillsDir(context), skill.id).deleteRecursively().also { SkillRegistry.version++ }

    /** The SKILL.md of skill [name] split into front matter fields and body; null when not installed. */
    internal fun read(context: Context, name: String): ParsedSkill? =
        loadSkills(context).firstOrNull { it.name.equals(name.trim(), true) }?.let { File(File(SkillStore.skillsDir(context), it.id), "SKILL.md") }
            ?.let { runCatching { SkillMarkdown.parseSkill(it.readText()) }.getOrNull() }

    /** The other Markdown files of skill [name], by file name. */
    fun extraFiles(context: Context, name: String): Map<String, File> =
        loadSkills(context).firstOrNull { it.name.equals(name.trim(), true) }
            ?.let { File(SkillStore.skillsDir(context), it.id).listFiles().orEmpty() }.orEmpty()
            .filter { it.isFile && it.name.endsWith(".md", true) && !it.name.equals("SKILL.md", true) }
            .associateBy { it.name }

    /**
     * The system-prompt section that lists the enabled skills, less those in
     * [installedSkillNames] (switched off for the chat group); null when none is left.
     */
    fun catalogPrompt(ctx: Context, installedSkillNames: Set<String>): String? {
        // Lists only enabled skills that are not already in installedSkillNames; null
        // means there is nothing to add.
        val skills =
            loadSkills(ctx).filter { skill ->
                skill.enabled && skill.name !in installedSkillNames
            }

        if (skills.isEmpty()) return null

        val catalog =
            buildString {
                append("以下是用户安装的自定义技能清单。当用户请求命中某技能的 description 场景时，先调用 load_skill 工具加载该技能：小技能会直接返回完整步骤，大技能会返回「章节目录」，此时再按需调用 load_skill_section 读取相关章节的正文，然后严格按步骤调用工具执行；一次请求可组合使用多个技能。技能不能替代下述工具，只是使用步骤说明：\n")

                skills.forEach { skill ->
                    append("- ")
                    append(skill.name)
                    append(": ")
                    // Each description is cut to 120 characters to keep the catalog short.
                    // trim drops the newline after the last entry.
                    append(skill.description.take(120))
                    append('\n')
                }
            }.trim()

        return catalog
    }
}
