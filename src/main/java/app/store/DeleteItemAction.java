/*
 * Click handler that deletes a memory entry whose key is the decimal text of its index. On success
 * it shows a toast, clears the selection if the selection pointed at that index, increments a
 * pending counter and calls onDelete.
 */
package app.store;

import android.content.Context;

import androidx.compose.runtime.MutableIntState;

import app.agent.MemoryStore;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import app.text.ComposeHelpers;

public final class DeleteItemAction implements Function0 {
    public final Context context;
    public final int index;
    public final Function0 onDelete;
    public final MutableIntState counter;
    public final MutableIntState pendingCount;

    public DeleteItemAction(Context context, int index, Function0 onDelete, MutableIntState intState, MutableIntState pendingCount) {
        this.context = context;
        this.index = index;
        this.onDelete = onDelete;
        this.counter = intState;
        this.pendingCount = pendingCount;
    }

    @Override
    public final Object invoke() {
        MemoryStore memoryStore = MemoryStore.INSTANCE;
        String key = String.valueOf(this.index);
        // When deleteByKey returns false nothing else happens: there is no toast, no state change
        // and no callback.
        if (MemoryStore.deleteByKey(this.context, key)) {
            ComposeHelpers.showToast(this.context, R.string.memory_item_deleted, this.context, 0);
            MutableIntState selectedIndex = this.counter;
            // For example, with index 3 and the counter at 3, the counter becomes 0. Any other
            // counter value is left as it is.
            if (selectedIndex.getIntValue() == this.index) selectedIndex.setIntValue(0);
            MutableIntState intState = this.pendingCount;
            // The counter is incremented rather than set, so each successful deletion changes it.
            // For example, 2 becomes 3.
            intState.setIntValue(intState.getIntValue() + 1);
            this.onDelete.invoke();
        }
        return Unit.INSTANCE;
    }
}
