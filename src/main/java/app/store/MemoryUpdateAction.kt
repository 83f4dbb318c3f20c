/*
 * Saves edited text over one long-term memory row and reports the outcome with a toast. The row is
 * found by position among the rows ordered by ascending id. The lookup and the update both run
 * under MemoryStore.lock, so they happen together. On success, retryCount is reset, saveCount is
 * incremented and onSuccess is called, in that order.
 */
package app.store

import android.content.Context
import android.util.Log
import android.widget.Toast
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.agent.MemoryStore
import app.text.ComposeHelpers

/** 把编辑后的内容写回第 memoryIndex 条长期记忆（按 id 升序，从 1 起），并提示结果。 */

class MemoryUpdateAction(
    private val context: Context,
    private val memoryIndex: Int,
    private val onSuccess: () -> Unit,
    private val contentState: MutableState<String>,
    private val retryCount: MutableIntState,
    private val saveCount: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        val ctx = context
        val i = memoryIndex
        val content = contentState.value
        val ok = synchronized(MemoryStore.lock) {
            // The text is trimmed and capped at 300 characters, and whitespace-only input fails
            // without touching the database.
            val text = content.trim().take(300)
            if (i >= 1 && text.isNotEmpty()) {
                val database = MemoryStore.database(ctx)
                try {
                    // OFFSET i-1 turns the 1-based index into a row position; for example,
                    // memoryIndex 3 gives OFFSET 2, the row with the third-smallest id.
                    database.rawQuery("SELECT id FROM memories ORDER BY id ASC LIMIT 1 OFFSET " + (i - 1), null).use { cursor ->
                        if (cursor.moveToFirst()) {
                            // The embedding and its model are set to NULL, and both timestamps are
                            // set to the current time as strings.
                            database.execSQL(
                                "UPDATE memories SET content = ?, created_at = ?, last_accessed = ?, embedding = NULL, embedding_model = NULL WHERE id = ?",
                                arrayOf(
                                    text,
                                    System.currentTimeMillis().toString(),
                                    System.currentTimeMillis().toString(),
                                    cursor.getLong(0).toString(),
                                ),
                            )
                            true
                        } else {
                            // An index beyond the number of rows finds no row and counts as a
                            // failure.
                            false
                        }
                    }
                } catch (e: Exception) {
                    // Database errors are logged and treated as a failed save rather than thrown.
                    Log.w("LongTermMemory", "update failed: " + e.message)
                    false
                }
            } else {
                false
            }
        }
        if (ok) {
            ComposeHelpers.showToast(ctx, R.string.memory_item_saved, ctx, Toast.LENGTH_SHORT)
            retryCount.intValue = 0
            saveCount.intValue++
            onSuccess()
        } else {
            // On failure the counters are left unchanged and onSuccess is not called.
            ComposeHelpers.showToast(ctx, R.string.memory_item_save_failed, ctx, Toast.LENGTH_LONG)
        }
    }
}
