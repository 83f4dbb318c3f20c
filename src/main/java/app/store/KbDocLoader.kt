/*
 * Runs the document for docKey. Its source path comes from LanguageAliases, and CodeBlockCard
 * wraps that path into a script for locale. The script runs in scope with a CxrInitAction built
 * around resultState.
 */
package app.store

import android.content.Context
import androidx.compose.runtime.MutableState
import app.glasses2.CxrInitAction
import kotlinx.coroutines.CoroutineScope

/**
 * 按文档键取出对应条目，包装成可运行的脚本后执行，结果写入 [resultState]。
 */
internal class KbDocLoader(
    private val context: Context,
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val docKey: String,
    private val locale: String,
    private val resultState: MutableState<String>,
) {
    suspend fun load() {
        // The !! throws NullPointerException when docKey has no alias entry, so callers must pass
        // a known key.
        val srcPath = LanguageAliases.aliases[docKey]!!
        val script = CodeBlockCard.wrapRunScriptForRemi(context, srcPath, locale)
        CodeBlockCard.runCode(
            context = context,
            scope = scope,
            code = script,
            callbacks = CxrInitAction(context, resultState, 8),
        )
    }
}
