/*
 * As a Runnable, it records a file as a chat message. It passes ChatStore.addFileMessage the
 * file's absolute path, a label joined as second + "/" + third, and the file length.
 */
package app.chat;

import app.store.ChatStore;

import java.io.File;

public final class FileCallableTask implements Runnable {
    /**
     * The fields are untyped and mutable; kind 0 expects a File followed by two Strings and casts
     * them back in run.
     */
    public Object first;
    public Object second;
    public Object third;
    public final int kind;

    public FileCallableTask(File file, String str, String str2) {
        this.kind = 0;
        this.first = file;
        this.second = str;
        this.third = str2;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ChatStore instance = ChatStore.instance;
                File file = (File) this.first;
                String absolutePath = file.getAbsolutePath();
                // The long length is cast to int, so a file larger than Integer.MAX_VALUE bytes
                // wraps to a wrong size.
                ChatStore.addFileMessage(false, absolutePath,
                        new StringBuilder().append((String) this.second)
                        .append("/").append((String) this.third).toString(), (int) file.length(), "", null);
                return;
            // Kind 1 (the no-argument constructor) stands in FileCallableTaskMissingKinds.java, out of the build.
        }
    }
}
