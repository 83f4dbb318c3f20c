/*
 * Finds the message in ChatStore.messages whose id matches, replaces it with a copy that carries
 * the new int value, and persists that copy. If no message has the id, the list and the store are
 * left untouched.
 */
package app.store;

import androidx.compose.runtime.snapshots.SnapshotStateList;

import java.util.Iterator;

public final class ItemUpdateTask implements Runnable {
    public final long id;
    public final int value;

    public ItemUpdateTask(int value, long id) {
        this.value = value;
        this.id    = id;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Iterator it = ChatStore.messages.iterator();
        // Linear scan: index stops at the first match, or is set to -1 once the iterator runs out.
        // For example, ids [5, 9] searched for 9 give index 1.
        int index = 0;
        while (true) {
            if (!it.hasNext()) {
                index = -1;
                break;
            } else if (((ChatMessage) it.next()).id == this.id) {
                break;
            } else {
                index++;
            }
        }
        if (index >= 0) {
            ChatStore chatStore = ChatStore.instance;
            SnapshotStateList list = ChatStore.messages;
            ChatMessage chatMessage = ChatMessage.copy((ChatMessage) list.get(index), null, null, null, null, this.value, 32511);
            // The copy replaces the old element in the snapshot list, so observers of the list see
            // the update. It is then handed to persist.
            list.set(index, chatMessage);
            ChatStore.persist(chatMessage);
        }
    }
}
