/*
 * Refreshes a built-in skill from its upstream source on Dispatchers.IO and reports the outcome as
 * a SyncResult carrying a user-facing message. Two skill names are handled. One fetches a fixed
 * set of files, trying two mirrors per file, and writes whatever arrived. The other fetches a
 * single SKILL.md, validates it, and rewrites it with rebuilt frontmatter. A successful write
 * marks the skill updated in SkillStore and bumps SkillRegistry.version; any other name gets a
 * failure result.
 */
package app.store

import android.content.Context
import android.util.Log
import app.agent.ParsedSkill
import app.agent.SkillDownloader
import app.agent.SkillMarkdown
import app.agent.SkillMeta
import app.agent.SkillRegistry
import app.agent.SkillStore
import app.agent.SyncResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

internal suspend fun OfficialSkillSync(context: Context, skill: SkillMeta): SyncResult = withContext(Dispatchers.IO) {
    val id = skill.name
    if (id == "aiui-dev") {
        val map = LinkedHashMap<String, String>()
        // Each entry maps a local filename to the path suffix appended to each mirror base URL.
        for ((key, value) in SkillDownloader.OFFICIAL_AIUI_FILES.entries) {
            var fetched = false
            // Try each mirror in turn until one succeeds
            for (url in listOf(
                SkillDownloader.upstream(context, "skill_upstream_aiui_1", "https://cdn.jsdelivr.net/gh/yodaos-project/AIUI@main/skills/aiui-dev/") + value,
                SkillDownloader.upstream(context, "skill_upstream_aiui_2", "https://raw.githubusercontent.com/yodaos-project/AIUI/main/skills/aiui-dev/") + value,
            )) {
                try {
                    // The bytes are decoded as UTF-8, and the first mirror that returns without
                    // throwing wins, so later mirrors are not tried.
                    map[key] = String(SkillDownloader.download(8000, 12000, url), Charsets.UTF_8)
                    fetched = true
                    break
                } catch (e: Exception) {
                    Log.w("SkillFetcher", "fetch official $key failed via $url: ${e.message}")
                }
            }
            // A file that fails on both mirrors is only logged, and the sync goes on with the
            // files that did arrive.
            if (!fetched) {
                Log.w("SkillFetcher", "fetchOfficialAiuiDevFiles: 官方文件 $key 两个源均下载失败")
            }
        }
        // The sync fails only when no file came down at all; for example, if 3 of 5 files arrive,
        // those 3 are written as a partial update.
        if (map.isEmpty()) {
            return@withContext SyncResult(false, "同步失败：无法连接官方源（jsdelivr / GitHub raw 均不可达），请检查网络后重试")
        }
        // i counts the files actually written to disk and drives both the update marker and the
        // summary.
        var i = 0

        val dir = File(SkillStore.skillsDir(context), id)
        val failed = mutableListOf<String>()
        for ((key, value) in map.entries) {
            val filename = key
            var tr = value
            try {
                // Only SKILL.md, matched in any case, is rewritten: it keeps the parsed name and
                // body, and its description is replaced by a fixed local trigger text. If parsing
                // fails, the text is written as downloaded.
                if (filename.equals("SKILL.md", ignoreCase = true)) {
                    val result: ParsedSkill? = SkillMarkdown.parseSkill(tr)
                    if (result != null) {
                        // Replace the upstream description with the local trigger description
                        tr = SkillMarkdown.buildFrontmatter(result.name, "当用户要求在 Qualerix 眼镜上生成/开发/修改 AIUI 智能体应用（.aix：会话卡、全屏交互页、答题器、小游戏等），需要 jsui/wx 组件与 API 参考、调试 AIUI 应用，或按官方设计规范对齐视觉时使用。命中词：AIUI、智能体应用、做个卡片、做个页面、眼镜小游戏、.aix。", result.body)
                    } else {
                        Log.w("SkillRegistry", "sync official SKILL.md parse failed, 原样写盘")
                    }
                }

                // mkdirs runs for each file and does nothing once the directory exists; a write
                // error fails only that file, which is recorded in failed.
                dir.mkdirs()
                dir.resolve(filename).writeText(tr, Charsets.UTF_8)
                i++
            } catch (e: Exception) {
                Log.w("SkillRegistry", "sync official write $filename failed: ${e.message}")
                failed.add(filename)
            }
        }
        // The skill is marked updated and the version bumped when at least one file was written,
        // even if other files failed.
        if (i > 0) {
            SkillStore.markUpdated(context, id)
            SkillRegistry.version++
        }
        // The success flag is true only when no write failed; the summary gives the written count
        // and joins the names of failed files.
        val summary =
            if (failed.isEmpty()) "官方 aiui-dev 已更新（$i 个文件）。本地 lab-runtime.md 与配套 skill 保持不变"
            else "官方 aiui-dev 更新 $i 个文件，失败：${failed.joinToString("、")}。本地配套保持不变"
        return@withContext SyncResult(failed.isEmpty(), summary)
    }
    // This branch writes only after four checks pass: the download, the frontmatter parse, an
    // exact name match and a non-blank body. Each failure returns early without touching disk.
    if (id == "hud-design") {
        // runCatching turns any throwable from the download into a failure value, which is logged
        // below.
        val fetchResult = runCatching {
            String(SkillDownloader.download(8000, 12000, SkillDownloader.upstream(context, "skill_upstream_hud", "https://gitee.com/example-user/hud-skill/raw/master/SKILL.md")), Charsets.UTF_8)
        }
        val cause = fetchResult.exceptionOrNull()
        if (cause != null) {
            Log.w("SkillFetcher", "fetch hud-design skill failed: ${cause.message}")
        }
        val res = fetchResult.getOrNull()
        if (res == null) {
            return@withContext SyncResult(false, "同步失败：无法连接上游仓库（gitee example-user/hud-skill），请检查网络后重试")
        }
        val result = SkillMarkdown.parseSkill(res)
        if (result == null) {
            return@withContext SyncResult(false, "同步失败：上游 SKILL.md 格式不正确（缺少 frontmatter 或 name/description）")
        }
        if (result.name != "hud-design") {
            return@withContext SyncResult(false, "同步失败：上游技能名是「${result.name}」，期望「hud-design」")
        }
        if (result.body.isBlank()) {
            return@withContext SyncResult(false, "同步失败：上游 SKILL.md 正文为空")
        }
        try {
            val dir = File(SkillStore.skillsDir(context), id)
            dir.mkdirs()
            // The file is rebuilt from its parsed parts, so its frontmatter always goes through
            // buildFrontmatter instead of being copied as downloaded.
            dir.resolve("SKILL.md").writeText(
                SkillMarkdown.buildFrontmatter(result.name, result.description, result.body),
                Charsets.UTF_8)
            SkillStore.markUpdated(context, id)
            SkillRegistry.version++
            return@withContext SyncResult(true, "hud-design 已更新为上游最新版（后续 App 升级不会被内置旧版回滚）")
        } catch (e: Exception) {
            Log.e("SkillRegistry", "sync hud-design write failed", e)
            return@withContext SyncResult(false, "写入失败：" + e.message)
        }
    }
    // Any other skill name has no upstream source and fails without network access.
    return@withContext SyncResult(false, "技能「$id」没有配置上游源")
}
