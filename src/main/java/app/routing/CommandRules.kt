/*
 * Holds the fixed tables and helpers that ShellToolHandler uses to judge one shell stage. A
 * command name is checked against sets of destructive, wrapper and read-only commands, a
 * per-command table of destructive flags, and a regex for delete calls anywhere in the text.
 * isDestructive combines the command set and the flag table over an argv that tokenize builds from
 * the raw stage text. No member keeps mutable state, so calls can come in any order.
 */
package app.routing

// 命令分析规则（ShellToolHandler 用）：破坏性命令集、带破坏性参数的工具清单、嵌入式删除动作正则、
// wrapper 命令（xargs/env/sudo/...）、只读命令集、链接符列表、变量赋值匹配，
// 以及 tokenize（识别单/双引号和反斜杠的切词）。
object CommandRules {
  // 直接删除或覆盖文件的命令。
  val destructiveCommands = setOf(
    "rm", "rmdir", "shred", "unlink", "truncate", "dd", "mv", "cp")
  // 带上这些参数才会删除、改写或覆盖文件的命令：find -delete/-exec/-execdir/-ok/-fprint、
  // sed/awk -i 就地改文件、tee 写文件（含 -a 追加）、git clean/reset/checkout、tar/unzip 解包覆写。
  val flagsByCommand = mapOf(
    Pair("find", setOf("-delete", "-exec", "-execdir", "-ok", "-fprint")),
    Pair("sed", setOf("-i")),
    Pair("awk", setOf("-i")),
    Pair("tee", setOf("-a")),
    Pair("git", setOf("clean", "reset", "checkout")),
    Pair("tar", setOf("-x", "--extract", "xf", "xzf")),
    Pair("unzip", setOf("-o", "-d")))
  // 命令串里任意位置出现的删除动作（含 python/node 等脚本里的删除调用），区分大小写。
  val deletePattern = Regex(
    "(?<![A-Za-z0-9_])(?:-delete|-exec\\b|rm\\b|rmdir\\b|shred\\b|unlink\\b|truncate\\b|dd\\b|" +
    "mv\\b|rmtree\\b|removedirs\\b|remove\\b|unlinkSync\\b|rmSync\\b|rmdirSync\\b|deleteSync\\b|" +
    "os\\.(?:remove|unlink|rmdir|removedirs|truncate)\\b|shutil\\.rmtree\\b|" +
    "fs\\.(?:rm|unlink|rmdir|rm)\\b|truncateSync\\b)(?![A-Za-z0-9_])")
  // 会把参数交给别的命令执行的包装命令。
  val wrapperCommands = setOf("xargs", "env", "nohup", "timeout", "sudo",
    "nice", "ionice", "stdbuf", "setsid", "watch", "doas", "eval", "exec", "source")
  // 首词在此集合内的阶段视为只读（python/node 触及 /mnt/lab 时除外，见 ShellToolHandler）。
  val readOnlyCommands = setOf("ls", "ll", "cat", "head", "tail", "wc",
    "grep", "egrep", "fgrep", "rg", "file", "stat", "du", "df", "tree", "pwd",
    "echo", "printf", "which", "command", "type",
    "sha256sum", "md5sum", "cmp", "diff",
    "python3", "python", "node", "jq", "sort", "uniq", "cut", "tr")

  // 注意顺序：长的在短的前面（'||' 在 '|' 前，避免 '||' 被切成两段）。
  val chainOperators = listOf("||", "&&", ";", "|", "&")

  // 变量赋值起首——例如 `VAR=$(id)` 或 `FOO=val rm -rf /`：
  val assignmentPattern = Regex("^\\s*(export\\s+)?[A-Za-z_][A-Za-z0-9_]*=")

  // cmd 本身是破坏命令，或某个参数（忽略大小写）命中该命令的破坏性选项（含 `flag=value` 形式）。
  fun isDestructive(cmd: String, argv: ArrayList<String>): Boolean {
    // A listed name is destructive whatever its arguments, so `cp a b` counts.
    if (cmd in destructiveCommands) return true
    val flags = flagsByCommand[cmd] ?: return false
    // argv[0] is the command itself; the other tokens are lowercased, so `-DELETE` matches
    // `-delete`.
    val args = argv.drop(1).map { token -> token.lowercase() }
    // A flagged command given no arguments, such as bare `git`, is not destructive.
    if (args.isEmpty()) return false
    // tee with any non-dash operand counts, so `tee out.txt` is destructive even without -a.
    if (cmd == "tee" && args.any { token -> !token.startsWith("-") }) return true
    // Matches an exact flag or the `flag=value` form; sed also catches attached forms like
    // `-i.bak`, and tar catches bundled short flags like `-xvf` but not long options.
    return args.any { token -> flags.any { flag -> token == flag || token.startsWith("$flag=") } ||
      (cmd == "sed" && token.startsWith("-i")) ||
      (cmd == "tar" && token.startsWith("-") && !token.startsWith("--") && 'x' in token) }
  }

  // shell 风格切词的简化版：识别单引号、双引号、反斜杠（单引号内反斜杠不转义）。
  fun tokenize(s: String): ArrayList<String> {
    val out = ArrayList<String>()
    val buf = StringBuilder()
    var quote: Char? = null
    var escaped = false
    for (ch in s) {
      // The character after a backslash is taken literally, so `a\ b` gives the single token `a
      // b`.
      if (escaped) { buf.append(ch); escaped = false; continue }
      // Inside single quotes a backslash is kept as an ordinary character.
      if (ch == '\\' && quote != '\'') { escaped = true; continue }
      if (quote != null) {
        // Only the same kind of quote closes, so `"it's"` keeps its apostrophe; the quote marks
        // themselves are dropped.
        if (ch == quote) quote = null else buf.append(ch)
        continue
      }
      if (ch == '\'' || ch == '"') { quote = ch; continue }
      if (ch.isWhitespace()) {
        // Only a non-empty buffer is flushed, so runs of spaces and a bare `''` give no token.
        if (buf.isNotEmpty()) {
          out.add(buf.toString()); buf.setLength(0)
        }
        continue
      }
      buf.append(ch)
    }
    if (buf.isNotEmpty()) out.add(buf.toString())
    return out
  }
}
