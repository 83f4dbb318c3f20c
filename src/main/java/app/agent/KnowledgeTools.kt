package app.agent

import android.content.Context
import app.actions.ToolEntry
import app.actions.ToolProvider
import app.bluetooth.BluetoothHelpers
import app.knowledge.KbVectorSearch
import org.json.JSONObject

/** A knowledge-base search hit: chunk [index] (from 0) of document [docTitle]. */
data class ChunkHit(val docTitle: String, val index: Int, val text: String)

/**
 * The agent's tools over what the user gave it: knowledge-base search, long-term memory
 * ([MemoryStore]) and skills (`load_skill`, `load_skill_section`).
 */
object KnowledgeTools : ToolProvider {
    /** A skill body up to this long is returned whole by load_skill; a longer one as its section list. */
    private const val SKILL_INLINE_LIMIT = 4000

    private fun entry(name: String, group: String, label: Int, desc: Int, risk: ToolRisk, status: String, schema: JSONObject,
                      trust: TrustLevel = TrustLevel.TRUSTED) =
        ToolEntry(name = name, group = group, displayNameRes = label, descriptionRes = desc, category = DeviceType.PHONE, risk = risk,
            contentTrust = trust, statusText = status, schema = schema)

    private fun schema(name: String, description: String, props: Map<String, Any>, required: List<String>) =
        BluetoothHelpers.buildToolSchema(name, description, mapOf("type" to "object", "properties" to props, "required" to required))

    private fun str(d: String) = mapOf("type" to "string", "description" to d)

    override val tools: List<ToolEntry> = listOf(
        entry("search_knowledge", "knowledge", R.string.tool_kb_label, R.string.tool_kb_desc, ToolRisk.READ_ONLY, "正在查知识库…",
            schema("search_knowledge", "在用户导入的知识库文档里检索与问题相关的段落。回答时引用出处，格式如（《文档名》第n块）。",
                mapOf("query" to str("要查的问题或关键词"), "limit" to mapOf("type" to "integer", "description" to "最多返回几段，默认 5")), listOf("query")),
            TrustLevel.UNTRUSTED_EXTERNAL),
        entry("memory", "knowledge", R.string.tool_memory_label, R.string.tool_memory_desc, ToolRisk.LOCAL_SIDE_EFFECT, "正在翻记忆…",
            MemoryStore.schema),
        entry("load_skill", "skills", R.string.tool_skill_label, R.string.tool_skill_desc, ToolRisk.READ_ONLY, "正在加载技能…",
            schema("load_skill", "加载一个已安装技能的使用步骤（技能清单见系统提示）。大技能返回章节目录，再用 load_skill_section 读取章节。",
                mapOf("name" to str("技能名")), listOf("name"))),
        entry("load_skill_section", "skills", R.string.tool_skill_section_label, R.string.tool_skill_section_desc, ToolRisk.READ_ONLY, "正在读技能章节…",
            schema("load_skill_section", "读取技能的一个章节或附带文档的正文。",
                mapOf("name" to str("技能名"), "section" to str("章节标题或文档名")), listOf("name", "section"))),
    )

    override val toolNames: Set<String> = tools.map { it.name }.toSet()

    override fun execute(context: Context, name: String, arguments: JSONObject): String = when (name) {
        "search_knowledge" -> {
            val query = arguments.optString("query").trim()
            val hits = KbVectorSearch.search(context, query, arguments.optInt("limit", 5).coerceIn(1, 10))
            if (hits.isEmpty()) "知识库里没有找到与「$query」相关的内容。"
            else "知识库检索结果（回答时注明出处）：\n\n" + hits.joinToString("\n\n") { chunk -> "（《" + chunk.docTitle + "》第" + (chunk.index + 1) + "块）" + chunk.text }
        }
        "memory" -> MemoryStore.execute(context, arguments)
        "load_skill" -> loadSkill(context, arguments.optString("name"))
        "load_skill_section" -> loadSection(context, arguments.optString("name"), arguments.optString("section"))
        else -> throw IllegalArgumentException("未知工具: $name")
    }

    private val heading = Regex("^(#{1,6})\\s+(.+?)\\s*$", RegexOption.MULTILINE)

    private fun loadSkill(context: Context, name: String): String {
        val meta = SkillRepository.loadSkills(context).firstOrNull { it.name.equals(name.trim(), true) }
        val doc = SkillRepository.read(context, name)
        if (meta == null || doc == null) return "没有名为「$name」的技能。已安装：" + SkillRepository.loadSkills(context).joinToString("、") { it.name }.ifEmpty { "无" }
        if (!meta.enabled) return "技能「${meta.name}」已被用户关闭。"
        val files = SkillRepository.extraFiles(context, name).keys
        val filesLine = if (files.isEmpty()) "" else "\n\n附带文档（用 load_skill_section 读取）：" + files.joinToString("、")
        if (doc.body.length <= SKILL_INLINE_LIMIT) return "# ${doc.name}\n\n${doc.body}$filesLine"
        val sections = heading.findAll(doc.body).map { "  ".repeat(it.groupValues[1].length - 1) + "- " + it.groupValues[2] }.toList()
        return "技能「${doc.name}」较长（${doc.body.length} 字），章节目录如下，请按需用 load_skill_section 读取：\n" + sections.joinToString("\n") + filesLine
    }

    private fun loadSection(context: Context, name: String, section: String): String {
        val doc = SkillRepository.read(context, name) ?: return "没有名为「$name」的技能。"
        val want = section.trim().trimStart('#').trim()
        SkillRepository.extraFiles(context, name).entries.firstOrNull { it.key.equals(want, true) || it.key.removeSuffix(".md").equals(want, true) }
            ?.let { return it.value.readText() }
        val all = heading.findAll(doc.body).toList()
        val i = all.indexOfFirst { it.groupValues[2].equals(want, true) }.takeIf { it >= 0 }
            ?: all.indexOfFirst { it.groupValues[2].contains(want, true) }.takeIf { it >= 0 }
            ?: return "技能「${doc.name}」里没有章节「$section」。章节：" + all.joinToString("、") { it.groupValues[2] }
        val level = all[i].groupValues[1].length
        val end = all.drop(i + 1).firstOrNull { it.groupValues[1].length <= level }?.range?.first ?: doc.body.length
        return doc.body.substring(all[i].range.first, end).trim()
    }

    /**
     * The system prompt of a turn: [base], then, when tools are sent and skills are on, the
     * catalogue of the enabled skills (less those the chat group [scope] turns off), then the
     * long-term memories that bear on [userText].
     */
    fun prompt(context: Context, base: String, userText: String, scope: GroupToolScope?, withTools: Boolean): String {
        val skills = if (withTools && SkillRepository.isSkillsEnabled(context)) SkillRepository.catalogPrompt(context, scope?.disabledSkills.orEmpty()) else null
        val memory = if (MemoryStore.isEnabled(context)) MemoryStore.recall(context, 8, userText) else null
        return listOfNotNull(base, skills, memory?.let { "（长期记忆）你记得的、可能与此相关的用户信息：\n$it" }).joinToString("\n\n")
    }
}
