/*
 * Renders a fenced code block as a card with a language header, run, save and copy buttons, a
 * scrollable code area and a result panel, and builds the shell scripts used to run such code.
 * CodeBlockCard keeps per-card run state: a running flag, the last ExecResult and the id of the
 * linked session. It reads that session's output from ShellSessionManager and streams it into
 * CodeResultPanel while a run is active. Launch scripts come from buildLaunchScript, which wraps
 * NanoDecoder and buildInterpreterScript; the non-shell scripts embed the code as single-line
 * Base64 and exit 91 when their tool is absent. runCode executes a script through ShellRunner only
 * once the rootfs is installed, and resolvePreviewMode sorts code into GUI-blocked, web preview or
 * normal by regex.
 */
package app.store

import android.content.Context
import android.util.Base64
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CheckCircle
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material.icons.outlined.ContentCopy
import androidx.compose.material.icons.outlined.DataObject
import androidx.compose.material.icons.outlined.Download
import androidx.compose.material.icons.outlined.ErrorOutline
import androidx.compose.material.icons.outlined.PlayArrow
import androidx.compose.material.icons.outlined.Stop
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.chat.ChatActionTask
import app.chat.SwitchTask
import app.ffmpeg.ExecResult
import app.ffmpeg.ShellRunner
import app.ffmpeg.ShellSessionManager
import app.text.AppColors
import java.util.Locale
import java.util.regex.Pattern
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Case-insensitive. The framework names are word-bounded, so 'flask' matches in 'from flask import
 * Flask' but not inside 'flasked', while http.server, serve_forever and PREVIEW_PORT match
 * anywhere. A hit makes resolvePreviewMode choose WEB_PREVIEW for code under 100000 chars.
 */
internal val previewPattern = Regex("(?i)(\\bremi\\b|\\bstreamlit\\b|\\bgradio\\b|\\bflask\\b|\\bfastapi\\b|\\buvicorn\\b|\\bbottle\\b|\\btornado\\b|\\baiohttp\\b|\\bdjango\\b|http\\.server|serve_forever|PREVIEW_PORT)")
/**
 * PyQt[456]? accepts PyQt, PyQt4, PyQt5 and PyQt6, and PySide[26]? accepts PySide, PySide2 and
 * PySide6. This check runs before previewPattern, so code naming both tkinter and flask is classed
 * as BLOCKED_GUI.
 */
internal val guiPattern = Regex("(?i)(\\btkinter\\b|\\bpygame\\b|\\bPyQt[456]?\\b|\\bPySide[26]?\\b|\\bkivy\\b|\\bPySimpleGUI\\b|\\bfreegames\\b)")
/**
 * Anchored to the whole input: any number of words from the first group, then exactly one word
 * from the second group, then at most one word from the third; any other text makes the match
 * fail.
 */
internal val runIntentPattern = Regex("^(\u5e2e\u6211|\u7ed9\u6211|\u518d|\u518d\u6b21|\u76f4\u63a5|\u73b0\u5728|\u5c31)*(\u8fd0\u884c|\u6267\u884c|\u8dd1)(\u4e00\u4e0b|\u8d77\u6765|\u5427|\u5b83|\u8fd9\u4e2a|\u8fd9\u6bb5|\u4ee3\u7801|\u7a0b\u5e8f|\u8fd9\u6bb5\u4ee3\u7801|\u8fd9\u4e2a\u4ee3\u7801)?$")
/**
 * Entries contain no spaces or capitals, so a set lookup only hits input already in that form, for
 * example 'runit' but not 'Run it'.
 */
internal val runIntentWords = setOf("run", "runit", "runcode", "runthis", "runthecode", "runagain")

/**
 * Small square icon button shared by the card header and the result panel.
 */
@Composable
private fun CardIconButton(
    icon: ImageVector,
    contentDescription: String,
    tint: Color,
    enabled: Boolean = true,
    onClick: () -> Unit,
) {
    // A disabled button keeps its slot but is drawn at 35% alpha and gets no clickable modifier
    // below, so taps do nothing.
    val effectiveTint = if (enabled) tint else tint.copy(alpha = 0.35f)
    // Clipping before clickable keeps the press ripple inside the 8 dp rounded corners.
    val clickModifier = Modifier
        .padding(start = 2.dp)
        .size(30.dp)
        .clip(RoundedCornerShape(8.dp))
        .let { if (enabled) it.clickable(onClick = onClick) else it }
    Box(modifier = clickModifier, contentAlignment = Alignment.Center) {
        Icon(
            imageVector = icon,
            contentDescription = contentDescription,
            tint = effectiveTint,
            modifier = Modifier.size(16.dp),
        )
    }
}

/**
 * One card per code block; the run, save and copy actions are built from the card's context, scope
 * and code and passed straight to the header buttons.
 */
@Composable
internal fun CodeBlockCard(language: String, code: String) {
    val context = LocalContext.current
    // Tied to this card's composition, so coroutines started through it are cancelled when the
    // card leaves the screen.
    val scope = rememberCoroutineScope()
    // 取代码块语言标记的第一个词
    val lang = language.trim().substringBefore(' ').lowercase()
    // Example: ' Python title=x' becomes 'python' and is shown as 'PYTHON'. Only the label falls
    // back to the localized unknown text; the lookups below still use the raw lang.
    val safeLanguage = if (lang.isBlank()) stringResource(R.string.code_language_unknown) else lang
    val displayLanguage = safeLanguage.uppercase(Locale.US)
    // Null when the tag has no entry in LanguageAliases.aliases, and the run button is shown only
    // for non-null values.
    val runLanguage = LanguageAliases.aliases[lang]
    // Keyed on lang, so the mapping is rebuilt only when the tag changes; a blank or unlisted tag
    // saves as plain text with .txt.
    val file = remember(lang) {
        when (lang) {
            "kt", "kotlin" -> FileKind("kotlin", ".kt", "text/plain")
            "py", "python", "python3" -> FileKind("python", ".py", "text/x-python")
            "js", "javascript", "node" -> FileKind("javascript", ".js", "text/javascript")
            "java" -> FileKind("java", ".java", "text/plain")
            "go" -> FileKind("go", ".go", "text/plain")
            "rs", "rust" -> FileKind("rust", ".rs", "text/plain")
            "c" -> FileKind("c", ".c", "text/plain")
            "cpp", "c++" -> FileKind("cpp", ".cpp", "text/plain")
            "sh", "bash", "shell", "zsh" -> FileKind("shell", ".sh", "application/x-sh")
            "json" -> FileKind("json", ".json", "application/json")
            "html" -> FileKind("html", ".html", "text/html")
            "css" -> FileKind("css", ".css", "text/css")
            "xml" -> FileKind("xml", ".xml", "text/xml")
            "yml", "yaml" -> FileKind("yaml", ".yml", "text/yaml")
            "sql" -> FileKind("sql", ".sql", "text/plain")
            "md", "markdown" -> FileKind("markdown", ".md", "text/markdown")
            else -> FileKind("text", ".txt", "text/plain")
        }
    }

    // 运行状态、执行结果、关联的 runner 终端会话
    val running = remember { mutableStateOf(false) }
    // A non-null value keeps the result panel visible after running turns false.
    val exec = remember { mutableStateOf<ExecResult?>(null) }
    val runSessionId = remember { mutableStateOf<String?>(null) }
    // Collecting the session list recomposes the card when sessions are added or removed.
    val sessions by ShellSessionManager.sessions.collectAsState()
    // Resolved by id on every recomposition; if no id is set or the session is gone, runSession is
    // null and liveOutput falls back to empty.
    val runSession = runSessionId.value?.let { id -> sessions.firstOrNull { it.id == id } }
    // 订阅关联会话的输出，用于结果面板的流式预览
    val liveOutput = runSession?.output?.collectAsState()?.value ?: ""

    Column(
        modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(10.dp)).background(AppColors.CardBackground)
            .border(1.dp, AppColors.Outline, RoundedCornerShape(10.dp)),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().height(34.dp).background(AppColors.Accent.copy(alpha = 0.12f))
                .padding(horizontal = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(imageVector = Icons.Outlined.DataObject, contentDescription = null, tint = AppColors.Accent, modifier = Modifier.size(15.dp))
            Spacer(modifier = Modifier.width(6.dp))
            Text(text = displayLanguage, color = AppColors.Accent, fontSize = 11.sp, fontWeight = FontWeight.SemiBold, letterSpacing = 0.8.sp)
            // The weighted spacer pushes the action buttons to the right edge.
            Spacer(modifier = Modifier.weight(1f))
            // 顶栏：运行 · 下载(.ext) · 复制
            if (runLanguage != null) {
                CardIconButton(
                    icon = Icons.Outlined.PlayArrow,
                    contentDescription = stringResource(R.string.code_run),
                    tint = AppColors.Accent,
                    enabled = !running.value,
                    onClick = RuleActionTask(context, runLanguage, code, lang, scope, displayLanguage, running, exec, runSessionId),
                )
            }
            CardIconButton(
                icon = Icons.Outlined.Download,
                contentDescription = stringResource(R.string.code_save),
                tint = AppColors.TextSecondary,
                onClick = ChatActionTask(context, scope, file, code),
            )
            CardIconButton(
                icon = Icons.Outlined.ContentCopy,
                contentDescription = stringResource(R.string.code_copy),
                tint = AppColors.TextSecondary,
                onClick = PendingAction(context, 4, code),
            )
        }
        // 顶栏与代码区之间的分隔线
        Box(modifier = Modifier.fillMaxWidth().height(1.dp).background(AppColors.Outline))
        val horizontalScrollState = rememberScrollState()
        val verticalScrollState = rememberScrollState()
        // Capped at 240 dp. With softWrap off, long lines extend sideways and are reached through
        // the horizontal scroll, and tall code through the vertical one.
        Box(
            modifier = Modifier.fillMaxWidth().heightIn(max = 240.dp)
                .horizontalScroll(horizontalScrollState).verticalScroll(verticalScrollState)
                .padding(horizontal = 10.dp, vertical = 8.dp),
        ) {
            Text(text = code, color = AppColors.CodeText, fontSize = 12.5.sp, fontFamily = FontFamily.Monospace, lineHeight = 18.sp, softWrap = false)
        }

        // 运行结果面板：运行中内嵌流式预览（可滚动）+ 停止按钮；结束后整合 stdout·stderr + exit 码；需要手动回收
        if (running.value || exec.value != null) {
            // onStop acts on the session resolved above, which may be null by the time it is
            // pressed.
            CodeResultPanel(
                loading = running.value,
                result = exec.value,
                output = liveOutput,
                onStop = { SwitchTask(runSession, 5)() },
                onClose = SetSelectedAction(3, exec),
            )
        }
    }
}

/**
 * Has two states. Loading shows a spinner, a stop button and streamed output; otherwise it shows
 * the exit status, a close button and, for launched runs, captured stdout and stderr. A non-null
 * result is required whenever loading is false, which CodeBlockCard ensures by showing the panel
 * only while running or while exec is set.
 */
@Composable
private fun CodeResultPanel(
    loading: Boolean,
    result: ExecResult?,
    output: String,
    onStop: () -> Unit,
    onClose: () -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxWidth().background(AppColors.PanelBackground)
            .padding(horizontal = 10.dp, vertical = 8.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            if (loading) {
                CircularProgressIndicator(modifier = Modifier.size(12.dp), strokeWidth = 1.5.dp, color = AppColors.Accent)
                Spacer(modifier = Modifier.width(6.dp))
                Text(text = stringResource(R.string.code_running), color = AppColors.TextSecondary, fontSize = 11.sp)
                Spacer(modifier = Modifier.weight(1f))
                CardIconButton(
                    icon = Icons.Outlined.Stop,
                    contentDescription = stringResource(R.string.code_stop),
                    tint = AppColors.Error,
                    onClick = onStop,
                )
            } else {
                // ok needs both a launch and exit code 0; a launched run that exits 1 and a run
                // that never launched both get the red error icon.
                val ok = result!!.isLaunched && result.exitCode == 0
                Icon(
                    imageVector = if (ok) Icons.Outlined.CheckCircle else Icons.Outlined.ErrorOutline,
                    contentDescription = null,
                    tint = if (ok) AppColors.Accent else AppColors.Error,
                    modifier = Modifier.size(13.dp),
                )
                Spacer(modifier = Modifier.width(5.dp))
                // Launched runs show their exit code; failed launches show the failure text, or an
                // empty argument when failure is null.
                val headline = if (result.isLaunched) {
                    stringResource(R.string.code_exit_code, result.exitCode)
                } else {
                    stringResource(R.string.code_run_failed, result.failure ?: "")
                }
                Text(text = headline, color = AppColors.TextSecondary, fontSize = 11.sp, modifier = Modifier.weight(1f), maxLines = 2)
                CardIconButton(
                    icon = Icons.Outlined.Close,
                    contentDescription = stringResource(R.string.code_close_result),
                    tint = AppColors.TextMuted,
                    onClick = onClose,
                )
            }
        }
        if (loading) {
            // 运行中：内嵌流式输出预览（自动滚到最新，可手动上滚查看）
            val scrollState = rememberScrollState()
            // The effect restarts on every output change and jumps to the current maximum, so a
            // manual upward scroll lasts only until the next change.
            LaunchedEffect(output) { scrollState.scrollTo(scrollState.maxValue) }
            Box(
                modifier = Modifier.padding(top = 6.dp).fillMaxWidth().heightIn(max = 150.dp)
                    .verticalScroll(scrollState),
            ) {
                // Whitespace-only output counts as blank and shows the no-output placeholder.
                val preview = if (output.isBlank()) stringResource(R.string.code_no_output) else output
                Text(text = preview, color = AppColors.CodeText, fontSize = 11.5.sp, fontFamily = FontFamily.Monospace, lineHeight = 16.sp, softWrap = true)
            }
        } else if (result != null && result.isLaunched) {
            val scrollState = rememberScrollState()
            Box(
                modifier = Modifier.padding(top = 6.dp).fillMaxWidth().heightIn(max = 150.dp)
                    .verticalScroll(scrollState),
            ) {
                Column {
                    if (!result.stdout.isBlank()) {
                        ResultStreamLabel(stringResource(R.string.code_stdout))
                        Text(text = result.stdout, color = AppColors.CodeText, fontSize = 11.5.sp, fontFamily = FontFamily.Monospace, lineHeight = 16.sp, softWrap = true)
                    }
                    if (!result.stderr.isBlank()) {
                        ResultStreamLabel(stringResource(R.string.code_stderr))
                        // stderr is tinted with the error colour so it stands apart from stdout
                        // when both are present.
                        Text(text = result.stderr, color = AppColors.Error.copy(alpha = 0.9f), fontSize = 11.5.sp, fontFamily = FontFamily.Monospace, lineHeight = 16.sp, softWrap = true)
                    }
                    // The placeholder appears only when both streams are blank, so the body is
                    // never empty.
                    if (result.stdout.isBlank() && result.stderr.isBlank()) {
                        Text(text = stringResource(R.string.code_no_output), color = AppColors.TextMuted, fontSize = 11.sp)
                    }
                }
            }
        }
    }
}

/**
 * Small muted caption placed above each captured stream.
 */
@Composable
private fun ResultStreamLabel(text: String) {
    Text(
        text = text,
        color = AppColors.TextMuted,
        fontSize = 10.sp,
        letterSpacing = 0.6.sp,
        modifier = Modifier.padding(bottom = 2.dp),
    )
}

/**
 * Turns code into a shell script for the given language. The when has no else, so it covers every
 * CodeLanguage entry. Shell code passes through verbatim with a trailing newline, so the script
 * ends with a complete line.
 */
internal fun NanoDecoder(context: Context, language: CodeLanguage, code: String): String {
    return when (language) {
        CodeLanguage.SHELL -> code + "\n"
        CodeLanguage.PYTHON -> buildInterpreterScript(R.string.code_python_missing, context, "python3", code)
        CodeLanguage.NODE -> buildInterpreterScript(R.string.code_node_missing, context, "node", code)
        // Exit codes: 91 without javac, 92 if the temp dir cannot be made or entered, 93 if no
        // class name is found, 94 if javac fails, otherwise java's own code, with runFailed
        // printed when it is non-zero. The first 'public [final|abstract] class Name' match is
        // taken and its last word kept, so 'public final class Main' gives Main; otherwise any
        // 'class Name' is used. The file is renamed to match because javac wants a public class in
        // a file of that name, and mv errors, such as when the name is already Code, are ignored.
        CodeLanguage.JAVA -> {
            // Apostrophes are stripped because the message is echoed inside single quotes, where
            // one would end the quoted string; newlines become spaces so the echo stays on one
            // line.
            val noJdk = context.getString(R.string.code_java_no_jdk).replace("'", "").replace("\n", " ")
            val noClass = context.getString(R.string.code_java_no_class).replace("'", "").replace("\n", " ")
            val runFailed = context.getString(R.string.code_java_run_failed).replace("'", "").replace("\n", " ")
            // code 经 UTF-8 Base64 注入，脚本端 base64 -d 恢复原文写 Code.java
            val b64 = Base64.encodeToString(code.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
            """
        command -v javac >/dev/null 2>&1 || { echo '$noJdk'; exit 91; }
        D=${'$'}(mktemp -d) || exit 92
        echo '$b64' | base64 -d > ${'$'}D/Code.java
        cd ${'$'}D || exit 92
        CLS=${'$'}(grep -oE 'public[[:space:]]+(final[[:space:]]+|abstract[[:space:]]+)?class[[:space:]]+[A-Za-z0-9_]+' Code.java | head -1 | grep -oE '[A-Za-z0-9_]+' | tail -1)
        [ -n "${'$'}CLS" ] || CLS=${'$'}(grep -oE '(^|[[:space:]])class[[:space:]]+[A-Za-z0-9_]+' Code.java | head -1 | grep -oE '[A-Za-z0-9_]+' | tail -1)
        [ -n "${'$'}CLS" ] || { echo '$noClass'; exit 93; }
        mv Code.java "${'$'}CLS.java" 2>/dev/null || true
        javac "${'$'}CLS.java" || exit 94
        java -cp "${'$'}D" "${'$'}CLS"
        RC=${'$'}?
        [ "${'$'}RC" -ne 0 ] && echo '$runFailed'
        exit "${'$'}RC"
    """.trimIndent() + "\n"
        }
        // Writes the page to /tmp/rl_html_app/index.html and serves that directory on loopback at
        // PREVIEW_PORT, or at 8080 when that variable is unset or empty. exec replaces the shell
        // with the server, so the session's process is the server itself. Exit 91 without python3,
        // 92 if the write fails.
        CodeLanguage.HTML -> {
            // 纯 HTML：用 python3 起一个静态 HTTP 服务托管页面
            val noPython = context.getString(R.string.code_python_missing).replace("'", "").replace("\n", " ")
            // Base64 output uses only letters, digits, +, / and =, so it cannot close the single
            // quotes; NO_WRAP keeps it on one line.
            val b64 = Base64.encodeToString(code.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
            """
        command -v python3 >/dev/null 2>&1 || { echo '$noPython'; exit 91; }
        mkdir -p /tmp/rl_html_app && echo '$b64' | base64 -d > /tmp/rl_html_app/index.html || exit 92
        exec python3 -m http.server "${'$'}{PREVIEW_PORT:-8080}" --bind 127.0.0.1 --directory /tmp/rl_html_app
    """.trimIndent() + "\n"
        }
    }
}

/**
 * Returns NanoDecoder's script, except for Python code that mentions remi (word-bounded, any
 * case), where a dedicated launcher is returned instead.
 */
internal fun buildLaunchScript(ctx: Context, language: CodeLanguage, code: String): String {
    val script = NanoDecoder(ctx, language, code)
    if (language == CodeLanguage.PYTHON) {
        // remi 应用：启动前改写 remi.start，让其监听预览端口
        if (Pattern.compile("(?i)\\bremi\\b").matcher(code).find()) {
            val noPython = ctx.getString(R.string.code_python_missing).replace("'", "").replace("\n", " ")
            val encoded = Base64.encodeToString(code.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
            // The code is written to /tmp/rl_webapp.py and a wrapper read from the heredoc runs
            // with that path as sys.argv[1]. If remi cannot be imported, the wrapper prints a
            // message and exits 91. Otherwise it replaces remi.start with a version that forces
            // the port to PREVIEW_PORT, else the caller's port, else 8081, and defaults the
            // address to 127.0.0.1. It then execs the file with __name__ set to '__main__', so a
            // main guard still runs. The quoted RLPYEOF stops the shell expanding $ in the Python,
            // and trimIndent leaves the terminator at column zero, as the heredoc requires.
            return """
        command -v python3 >/dev/null 2>&1 || { echo '$noPython'; exit 91; }
        echo '$encoded' | base64 -d > /tmp/rl_webapp.py || exit 92
        python3 - /tmp/rl_webapp.py <<'RLPYEOF'
        import os, sys
        try:
            import remi
        except ImportError:
            sys.stderr.write('容器里还没装 remi：先 pip install remi（可让 AI 帮你装，装完再运行）\n')
            sys.exit(91)
        _orig_start = remi.start
        def _patched_start(app, *a, **kw):
            kw['port'] = int(os.environ.get('PREVIEW_PORT') or kw.get('port') or 8081)
            kw.setdefault('address', '127.0.0.1')
            return _orig_start(app, *a, **kw)
        remi.start = _patched_start
        g = {'__name__': '__main__', '__file__': sys.argv[1]}
        exec(compile(open(sys.argv[1], encoding='utf-8').read(), sys.argv[1], 'exec'), g)
        RLPYEOF
    """.trimIndent() + "\n"
        }
    }
    return script
}

/**
 * Examples: tkinter code gives BLOCKED_GUI, a Flask script gives WEB_PREVIEW, and any html or htm
 * block gives WEB_PREVIEW.
 */
internal fun resolvePreviewMode(language: String, code: String): PreviewMode {
    // 超长代码跳过正则匹配
    return when {
        // The GUI check applies only to non-HTML code under 100000 chars; longer code skips it
        // entirely.
        code.length < 100000 && guiPattern.containsMatchIn(code) && language != "html" && language != "htm" -> PreviewMode.BLOCKED_GUI
        // && binds tighter than ||, so html and htm always give WEB_PREVIEW whatever their length,
        // while other code needs a previewPattern hit under 100000 chars; a 150000-char Flask
        // script therefore falls to NORMAL.
        code.length < 100000 && previewPattern.containsMatchIn(code) || language == "html" || language == "htm" -> PreviewMode.WEB_PREVIEW
        else -> PreviewMode.NORMAL
    }
}

/**
 * Produces 'echo <base64> | base64 -d | <interpreter>', feeding the decoded source to the
 * interpreter's stdin without saving a file. The script's exit status is the interpreter's, since
 * it is the last command in the pipeline.
 */
private fun buildInterpreterScript(
    stringRes: Int,
    context: Context,
    interpreter: String,
    code: String
): String {
    // Quotes are stripped and newlines flattened so the message fits inside the single-quoted
    // echo.
    val message = context.getString(stringRes).replace("'", "").replace("\n", " ")
    // code 以 base64 形式嵌入脚本，再解码后交给解释器
    val encoded = Base64.encodeToString(code.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
    return """
        command -v $interpreter >/dev/null 2>&1 || { echo '$message'; exit 91; }
        echo '$encoded' | base64 -d | $interpreter
    """.trimIndent() + "\n"
}

/**
 * When the rootfs is missing, it shows a long toast and returns without invoking callback.
 * Otherwise ShellRunner.run executes on the IO dispatcher, and callback is called on that
 * background thread with its result.
 */
internal fun runCode(
    ctx: Context,
    scope: CoroutineScope,
    script: String,
    callback: (ExecResult) -> Unit
) {
    if (!ShellRunner.isRootfsInstalled(ctx)) {
        Toast.makeText(
            ctx,
            R.string.code_env_not_ready,
            Toast.LENGTH_LONG
        ).show()
        return
    }
    scope.launch(Dispatchers.IO) {
        callback(ShellRunner.run(ctx, script))
    }
}
