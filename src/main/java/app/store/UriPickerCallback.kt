/*
 * Acts on picker and size results according to kind. Kind 0 marks pendingState as true and
 * launches installFromUri, and kind 1 checks a byte size against free space. Any other kind
 * launches importFromUri. A null Uri is ignored, and pendingState holds a Boolean or a Job
 * depending on the kind.
 */
package app.store

import android.content.Context
import android.net.Uri
import android.os.StatFs
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

private class UriPickerCallback(val scope: CoroutineScope, val context: Context, val pendingState: MutableState<Any?>, val kind: Int) : (Any?) -> Unit {
    /**
     * This constructor fixes kind to 0, the install path.
     */
    constructor(scope: CoroutineScope, pendingState: MutableState<Any?>, context: Context) : this(scope, context, pendingState, 0)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(it: Any?) {
        when(kind) {
            0 -> (it as Uri?)?.let { u -> pendingState.value = true; scope.launch { installFromUri(context, u, pendingState) } }
            1 -> { val s = it as Long
                // runCatching drops any failure from the cast or StatFs without a message.
                runCatching {
                    val stat = android.os.StatFs(context.filesDir.path); val avail = stat.availableBytes
                    // If space is short, the Job in pendingState is cancelled and both sizes are
                    // shown truncated to whole GiB, for example 3221225472 bytes needed gives 3.
                    if (avail < s) {
                        (pendingState.value as Job?)?.cancel(null)
                        // sizes shown in GiB
                        ListUtils.showMessage(context, context.getString(R.string.detail_rn_low_space, s / 1073741824L, avail / 1073741824L))
                    }
                } }
            else -> (it as Uri?)?.let { u -> scope.launch { importFromUri(context, u, pendingState) } }
        }
    }
}
