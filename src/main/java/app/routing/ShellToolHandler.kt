/*
 * Reviews tool calls before they run and returns null to let a call through, or a Decision
 * otherwise. With kind 0 it splits the run_shell command into top-level stages and judges each one
 * from its text, its argv and its redirect targets. It also tracks cd targets from stage to stage,
 * so that later relative paths are judged against /mnt/lab. If any stage is not AUTO_SAFE it
 * returns an Ask that lists every stage. With kind 1 it denies any name that is missing from the
 * known tool set.
 */
package app.routing

import app.agent.ToolDispatcher

// 工具调用审查。kind 0：审查 run_shell 的命令——按顶层链接符拆段逐段判定风险，任一段不是 AUTO_SAFE 就要求确认；
// 其他 kind：拒绝不在 ToolDispatcher.knownToolNames() 里的工具名。
class ShellToolHandler(val kind: Int) : ActivityValueHandler {
  // kind 1 时是 ToolDispatcher.knownToolNames 的引用，否则是要审查的 shell 工具名。
  val holder: Any = if (kind == 1) ToolDispatcher::knownToolNames else "run_shell"

  /**
   * Claims every PolicyScope value, so no scope is excluded from this handler.
   */
  override fun allKinds() = PolicyScope.values().toSet()

  override fun evaluate(call: ToolCallContext): Decision? {
    when (kind) {
      0 -> {
        // For kind 0 the holder is the tool-name string, so this cast holds.
        val shellTool = holder as String
        if (call.name != shellTool) return null
        val command = call.args.optString("command")
        // A missing or blank command is not reviewed at all.
        if (command.isBlank()) return null

        // 命令替换（$() 或反引号）出现在任何位置，各段的实际参数都无法静态确定。
        val trimmedCommand = command.trim()
        // This is a plain text test that ignores quotes, so even `echo '$(x)'` marks every stage
        // unresolved.
        val hasSubstitution = "\$(" in trimmedCommand || '`' in trimmedCommand

        // 按顶层链接符（&& / || / ; / | / & / 换行）拆段；引号内的链接符不拆。
        val segments = splitTopLevel(trimmedCommand)
        // A command made only of separators, such as `;;`, yields no segments.
        if (segments.isEmpty()) return null

        // 某段 cd 进 /mnt/lab 之后，后续段里的相对路径都指向 /mnt/lab 下的真实文件。
        // workDir 记录按 cd 推算出的当前目录（null 表示起始目录或推算不出）。
        var labStaged = false
        var workDir: String? = null
        // Stages are handled in order because labStaged and workDir carry over from earlier cd
        // stages; the first matching rule in each when wins, so rule order sets priority.
        val rendered = segments.map { seg ->
          val segment = when {
            seg.isEmpty() ->
              Stage(seg, resolution = Resolution.AUTO_SAFE, reason = "空阶段")
            hasSubstitution ->
              Stage(seg, resolution = Resolution.REVIEW_UNRESOLVED,
                reason = "含命令替换，静态看不透实际参数")
            // Matches only at the start of a stage, as in `FOO=1 rm x` or `export A=b`; `echo a=b`
            // does not match.
            CommandRules.assignmentPattern.containsMatchIn(seg) ->
              Stage(seg, resolution = Resolution.REVIEW_UNRESOLVED,
                reason = "含变量赋值，后续展开不可知")
            // splitTopLevel has already cut inside groups, so `{ rm x; }` arrives as `{ rm x`,
            // which is caught here, and `}`, which falls through as a plain command.
            seg.startsWith("(") || seg.startsWith("{") ->
              Stage(seg, resolution = Resolution.REVIEW_UNRESOLVED,
                reason = "含子 shell / 命令组，内部状态不透明")
            else -> {
              val argv = CommandRules.tokenize(seg)
              // Takes the basename of the first token and lowercases it, so `/bin/RM` is judged as
              // `rm`.
              val cmd = argv.firstOrNull()?.substringAfterLast('/')?.lowercase()
              // The token list is empty when the stage holds only something like `''`.
              if (cmd == null) {
                Stage(seg, resolution = Resolution.AUTO_SAFE, reason = "无命令")
              } else {
                // Both the raw text and the unquoted tokens are checked, so `rm /mnt/l\ab` is
                // still found through its token `/mnt/lab`.
                val touchesLab = "/mnt/lab" in seg || "/mnt/download" in seg ||
                  argv.any { "/mnt/lab" in it || "/mnt/download" in it }
                val redirects = redirectTargets(seg)
                when {
                  // 前段 cd 到 /mnt/lab 后的破坏命令：相对路径实际针对 /mnt/lab
                  labStaged && CommandRules.isDestructive(cmd, argv) ->
                    Stage(seg, argv,
                      resolution = Resolution.REVIEW_UNRESOLVED,
                      reason = "前序已 cd 进 /mnt/lab，本阶段目标指向真实文件")
                  // The same command on container paths falls through, so `rm -rf /tmp/x` ends as
                  // AUTO_SAFE.
                  CommandRules.isDestructive(cmd, argv) && touchesLab ->
                    Stage(seg, argv,
                      resolution = Resolution.REVIEW_DANGEROUS,
                      reason = "$cmd 会删除/覆盖手机上的真实文件")
                  // 删除动作藏在参数里（find -exec、python -c 等）
                  CommandRules.deletePattern.containsMatchIn(seg) && touchesLab ->
                    Stage(seg, argv, argvComplete = false,
                      resolution = Resolution.REVIEW_DANGEROUS,
                      reason = "命令串里含删除动作并触及 /mnt/lab（$cmd 只是外壳，真实命令藏在参数里）")
                  // Any later token counts, and it is compared by basename, so `sudo rm x` and
                  // `env /bin/rm x` match whatever paths they name.
                  cmd in CommandRules.wrapperCommands && argv.drop(1).any { tok ->
                    tok.substringAfterLast('/').lowercase() in CommandRules.destructiveCommands } ->
                    Stage(seg, argv, argvComplete = false,
                      resolution = Resolution.REVIEW_UNRESOLVED,
                      reason = "$cmd 会把参数交给别的命令执行，删除目标可能来自管道输入")
                  redirects.any { target -> "/mnt/lab" in target } ->
                    Stage(seg, argv,
                      resolution = Resolution.REVIEW_DANGEROUS,
                      reason = "输出重定向会覆盖手机上的真实文件")
                  // After a lab cd, a relative target such as `> out.txt` lands in the lab;
                  // absolute targets elsewhere are not flagged.
                  labStaged && redirects.any { target -> !target.startsWith("/") } ->
                    Stage(seg, argv,
                      resolution = Resolution.REVIEW_UNRESOLVED,
                      reason = "前序已 cd 进 /mnt/lab，本阶段重定向目标指向真实文件")
                  ">" in seg && "/mnt/download" in seg ->
                    Stage(seg, argv,
                      resolution = Resolution.REVIEW_UNRESOLVED,
                      reason = "试图写入只读挂载点 /mnt/download")
                  // python/node 跑的脚本静态看不透，可能改写 /mnt/lab 下的真实文件
                  cmd in setOf("python3", "python", "node") && ("/mnt/lab" in seg || labStaged) ->
                    Stage(seg, argv, argvComplete = false,
                      resolution = Resolution.REVIEW_UNRESOLVED,
                      reason = "$cmd 的脚本触及 /mnt/lab，是否改写真实文件静态看不透")
                  // The read-only rule comes after every write check, so `cat a > /mnt/lab/b` is
                  // caught by the redirect rule first.
                  cmd in CommandRules.readOnlyCommands ->
                    Stage(seg, argv, resolution = Resolution.AUTO_SAFE, reason = "$cmd 只读")
                  touchesLab ->
                    Stage(seg, argv, resolution = Resolution.AUTO_SAFE,
                      reason = "$cmd 触及 /mnt/lab 但不删除/覆盖数据")
                  else ->
                    Stage(seg, argv, resolution = Resolution.AUTO_SAFE,
                      reason = "容器内操作（可丢弃环境）")
                }
              }
            }
          }
          // 本段若是 cd（含相对路径、分几步进入），推算目标目录；进入 /mnt/lab 或目标不可知时标记 labStaged 供后续各段判断。
          val stageArgv = CommandRules.tokenize(seg)
          // The stage is tokenized again here whatever branch judged it, so a cd inside an
          // unresolved stage still moves the tracked directory.
          val cdTarget = stageArgv.firstOrNull()?.substringAfterLast('/')?.let { commandName ->
            if (commandName == "cd" || commandName == "pushd")
              // The target is the first non-option argument, with `-` kept; a bare `cd` gives null
              // and leaves the state unchanged.
              stageArgv.drop(1).firstOrNull { arg -> arg == "-" || !arg.startsWith("-") }
            else null
          }
          if (cdTarget != null) {
            // `cd -` or a `$VAR` target cannot be worked out, so the directory is forgotten and
            // later stages are treated as if inside the lab.
            if (cdTarget == "-" || '$' in cdTarget) {
              workDir = null
              labStaged = true
            } else if (cdTarget.startsWith("~")) {
              workDir = null
            } else {
              val dir = normalizeDir(
                if (cdTarget.startsWith("/")) cdTarget else "${workDir ?: ""}/$cdTarget")
              workDir = dir
              // This is a prefix test and it never resets, so after a later `cd /tmp` labStaged
              // stays true.
              if (dir.startsWith("/mnt/lab")) labStaged = true
            }
          }
          // The verdict is returned after the cd bookkeeping, so a cd affects only the stages
          // after it.
          segment
        }

        if (rendered.isEmpty()) return null
        // One stage that is not AUTO_SAFE is enough to ask.
        if (rendered.all { segment -> segment.resolution == Resolution.AUTO_SAFE }) return null  // 全放行

        // 汇总展示：原始片段 → 风险级别标签。
        val headline = if (rendered.any {
            segment -> segment.resolution == Resolution.REVIEW_DANGEROUS }) {
          "这条命令会删除或覆盖你手机上的真实文件（不是容器里的临时文件）"
        } else {
          "这条命令可能删除手机上的真实文件（其中有无法静态判断的部分）"
        }
        // Joins the reasons of the non-safe stages with '；' and uses the headline alone only when
        // that joined text is blank.
        val combinedReason =
          if (rendered.filter {
                segment -> segment.resolution != Resolution.AUTO_SAFE }.joinToString("；") { s -> s.reason }
              .isBlank()
          ) headline
          else "$headline：" + rendered.filter { s ->
            s.resolution != Resolution.AUTO_SAFE }.joinToString("；") { s -> s.reason }
        // Every stage, safe ones included, is sent as evidence.
        return Ask(
          Origin.SHELL_STAGE,
          combinedReason,
          failClosed = true,
          stageEvidence = rendered.map { segment ->
            StageEvidence(segment.raw, segment.resolution, segment.reason) },
        )
      }
      else -> {
        @Suppress("UNCHECKED_CAST")
        val knownNames = (holder as () -> Set<String>)()
        val toolName = call.name
        return if (toolName in knownNames) null
        else Deny(Origin.UNKNOWN_TOOL, "unknown tool: $toolName", false)
      }
    }
  }

  // 按 / 拆分路径并处理 . 与 ..，得到以 / 开头的规范路径。
  private fun normalizeDir(path: String): String {
    val parts = ArrayList<String>()
    // Empty parts and '.' are dropped, so `//a/./b` gives /a/b; a '..' at root stays at root, so
    // `/../x` gives /x.
    for (part in path.split('/')) {
      when (part) {
        "", "." -> {}
        ".." -> if (parts.isNotEmpty()) parts.removeAt(parts.size - 1)
        else -> parts.add(part)
      }
    }
    return "/" + parts.joinToString("/")
  }

  // 找出段内未加引号的输出重定向（> >> >| &> >& 等）的目标；>&数字、>&- 这类文件描述符复制不算。
  private fun redirectTargets(segment: String): List<String> {
    val targets = ArrayList<String>()
    var quote: Char? = null
    var escaped = false
    var i = 0
    while (i < segment.length) {
      val ch = segment[i]
      if (escaped) { escaped = false; i++; continue }
      if (ch == '\\' && quote != '\'') { escaped = true; i++; continue }
      // Keeps its own quote state, so the `>` in `echo '>x'` is not taken as a redirect.
      if (quote != null) { if (ch == quote) quote = null; i++; continue }
      if (ch == '\'' || ch == '"') { quote = ch; i++; continue }
      if (ch != '>') { i++; continue }
      i++
      var fdCopy = false
      // After a '>' the run of > | & forms the operator, as in `>>`, `>|` or `>&`; an '&' in that
      // run marks a possible descriptor copy.
      while (i < segment.length && (segment[i] == '>' || segment[i] == '|' || segment[i] == '&')) {
        if (segment[i] == '&') fdCopy = true
        i++
      }
      while (i < segment.length && segment[i].isWhitespace()) i++
      val word = StringBuilder()
      var wordQuote: Char? = null
      while (i < segment.length) {
        val c = segment[i]
        if (wordQuote != null) {
          if (c == wordQuote) wordQuote = null else word.append(c)
          i++; continue
        }
        // Inside the target a backslash takes the next character literally and quotes are
        // stripped, so `> "a b"` gives `a b`.
        if (c == '\\' && i + 1 < segment.length) { word.append(segment[i + 1]); i += 2; continue }
        if (c == '\'' || c == '"') { wordQuote = c; i++; continue }
        if (c.isWhitespace() || c == '>' || c == '<') break
        word.append(c); i++
      }
      val target = word.toString()
      // An operator with no word after it, such as a trailing `>`, yields no target.
      if (target.isEmpty()) continue
      // `2>&1` and `>&-` are skipped, but `>&file` counts as a target.
      if (fdCopy && (target == "-" || target.all { d -> d.isDigit() })) continue
      targets.add(target)
    }
    return targets
  }

  // 切分顶层链接符：引号内（含其中的反斜杠转义）不拆，换行也算分隔；重定向里的 >& / >| / <& / &> 不算链接符；
  // 各段去首尾空白，空段剔除。
  private fun splitTopLevel(command: String): List<String> {
    // Unlike tokenize, it copies quotes and backslashes into each segment unchanged, so the later
    // scans can parse them again.
    val result = ArrayList<String>()
    val curr = StringBuilder()
    var quote: Char? = null
    var escaped = false
    var afterRedirect = false
    var i = 0
    fun pushSegment() {
      val trimmed = curr.toString().trim()
      if (trimmed.isNotEmpty()) result.add(trimmed)
      curr.setLength(0)
    }
    while (i < command.length) {
      val ch = command[i]
      if (escaped) { curr.append(ch); escaped = false; i++; continue }
      if (ch == '\\' && quote != '\'') {
        // The backslash is kept and the next character is copied as is, so `a\;b` stays one
        // segment.
        curr.append(ch); escaped = true; afterRedirect = false; i++; continue
      }
      if (quote != null) {
        if (ch == quote) quote = null
        curr.append(ch); i++; continue
      }
      when {
        ch == '\'' || ch == '"' -> { quote = ch; curr.append(ch); afterRedirect = false; i++ }
        ch == '\n' -> { pushSegment(); afterRedirect = false; i++ }
        else -> {
          // The order of chainOperators makes `||` match before `|`, so it is taken as one
          // operator.
          val matchedOp = CommandRules.chainOperators.firstOrNull { op ->
            command.startsWith(op, i) }
          // A `|` or `&` right after `>` or `<` belongs to a redirect, as in `>|`, `>&2` or `<&0`,
          // and an `&` followed by `>` is `&>`; `a && b` still splits.
          val inRedirect = (matchedOp == "|" || matchedOp == "&") &&
            (afterRedirect || (matchedOp == "&" && command.startsWith(">", i + 1)))
          if (matchedOp != null && !inRedirect) {
            pushSegment()
            afterRedirect = false
            i += matchedOp.length
          } else {
            curr.append(ch)
            // Only the character directly before counts; a space clears the flag, so `> |` is
            // still a pipe.
            afterRedirect = ch == '>' || ch == '<'
            i++
          }
        }
      }
    }
    pushSegment()
    return result
  }
}
