package app.store;

import androidx.compose.runtime.snapshots.SnapshotStateList;

/**
 * Runnable that updates the chat store from a deferred update: name is the text, config the usage,
 * priority the turn.
 */
public final class DeferredTask implements Runnable {
    public final MsgUsage config;
    public final int kind;
    public final String name;
    public final Integer priority;

    public DeferredTask(String str, MsgUsage msgUsage, Integer num, int i) {
        this.kind = i;
        this.name = str;
        this.config = msgUsage;
        this.priority = num;
    }

    @Override
    public final void run() {
        MsgUsage msgUsage = this.config;
        String str = this.name;
        Integer num = this.priority;
        switch (this.kind) {
            case 0:
                ChatStore chatStore = ChatStore.instance;
                int findIndex$chat_release = ChatStore.currentRunIndex();
                // A negative index means no target message. Only then does the code fall back to
                // searching and appending.
                if (findIndex$chat_release < 0) {
                    // Append to the last plain assistant message, if there is one
                    for (int size = ChatStore.messages.size() - 1; -1 < size; size--) {
                        ChatStore chatStore2 = ChatStore.instance;
                        SnapshotStateList messages = ChatStore.messages;
                        ChatMessage chatMessage = (ChatMessage) messages.get(size);
                        if (!chatMessage.isUser() && !chatMessage.isStatus() && chatMessage.getFilePath() == null && chatMessage.getImageUrl() == null) {
                            // A null usage or turn keeps the message's current value instead of
                            // clearing it.
                            ChatStore.updateAiMessageAt(str, msgUsage, num, size);
                            return;
                        }
                    }
                    ChatStore chatStore3 = ChatStore.instance;
                    Integer priority = this.priority;
                    // No plain assistant message exists, so a new one is appended.
                    ChatStore.addMessage(false, this.name, false, priority, false, this.config);
                    return;
                }
                ChatStore.updateAiMessageAt(str, msgUsage, num, findIndex$chat_release);
                return;
            default:
                ChatStore chatStore4 = ChatStore.instance;
                // Kinds other than 0 go straight to ChatStore.updateEntry.
                ChatStore.updateAiMessageAt(str, msgUsage, num, ChatStore.currentRunIndex());
                return;
        }
    }
}
