/*
 * Installs skills from a URL after classifying it with SkillCatalog.kindOf. A zip or single
 * Markdown address is loaded once and installed, while a repository page is expanded into its
 * listed artifacts and each Markdown one is installed. An unrecognized address only yields a
 * message. Any Exception that escapes is logged and turned into a generic failure text instead of
 * propagating.
 */
package app.store

import android.content.Context
import android.util.Log
import app.host.AppSupport
import app.agent.MarkdownPayload
import app.agent.SkillCatalog
import app.agent.SkillInstaller
import app.agent.SourceKind
import app.agent.ZipPayload

/**
 * 按 URL 的类型拉取并安装 skill，返回描述安装结果的字符串。
 */
internal class SkillUrlFetcher(
    private val context: Context,
    private val skillUrl: String,
) {
    /** 执行拉取 + 安装，返回结果说明；出错时返回失败说明。 */
    suspend fun fetch(): String = try {
        when (SkillCatalog.kindOf(skillUrl)) {
            SourceKind.ZIP, SourceKind.MD_FILE -> {
                // 单个地址：zip 批量安装，Markdown 单个安装。
                when (val p = SkillCatalog.load(skillUrl)) {
                    is ZipPayload -> {
                        val results = SkillInstaller.installAll(context, p.bytes)
                        AppSupport.buildSelectionSummary(context, results)
                    }
                    is MarkdownPayload -> {
                        val r = SkillInstaller.install(context, p.text)
                        // A successful result without a skill name still formats the done text,
                        // with an empty name; a failed one returns the installer's own message.
                        if (r.success) context.getString(R.string.skill_url_install_done, r.skillName ?: "")
                        else r.message
                    }
                }
            }
            SourceKind.REPO_PAGE -> {
                val artifacts = SkillCatalog.listFor(skillUrl)
                // An empty listing gets its own message, but a list whose entries all fail still
                // reaches buildSelectionSummary with an empty result list.
                if (artifacts.isEmpty()) {
                    context.getString(R.string.skill_url_manifest_empty)
                } else {
                    // 逐个安装清单中的 Markdown 条目，失败的条目跳过。
                    val results = artifacts.mapNotNull { a ->
                        runCatching {
                            // Non-Markdown artifacts map to null, and a thrown load or install
                            // error is swallowed by runCatching, so both drop out. For example,
                            // three artifacts with one failure report only two results.
                            val p = SkillCatalog.load(a.url)
                            if (p is MarkdownPayload) SkillInstaller.install(context, p.text) else null
                        }.getOrNull()
                    }
                    AppSupport.buildSelectionSummary(context, results)
                }
            }
            SourceKind.UNKNOWN -> context.getString(R.string.skill_url_install_unknown_url)
        }
    } catch (e: Exception) {
        // The exception is logged with its stack trace, while the returned text carries only its
        // message, or an empty string if there is none.
        Log.e("SkillUrlImport", "fetch failed", e)
        context.getString(R.string.skill_url_install_failed_generic, e.message ?: "")
    }
}
