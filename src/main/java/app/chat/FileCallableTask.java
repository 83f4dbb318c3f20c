package app.chat;

import android.os.Handler;
import dialog.ActionItemLambda;
import dialog.DialogResultRunnable;
import app.store.ChatStore;
import util.Action;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * Kind 0 saves a record of a file. Kind 1 runs a Callable and posts its result through a Handler.
 * The meaning and type of the three fields depend on kind.
 */
public final class FileCallableTask implements Runnable {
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

    /**
     * Kind 1 starts with every field null. first, second and third must be set to a Callable, an
     * Action and a Handler before run is called, or run throws.
     */
    public FileCallableTask() {
        this.kind = 1;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ChatStore instance = ChatStore.instance;
                File file = (File) this.first;
                String absolutePath = file.getAbsolutePath();
                ChatStore.saveFile(false, absolutePath,
                        new StringBuilder().append((String) this.second)
                        .append("/").append((String) this.third).toString(), (int) file.length(), "", null);
                return;
            default:
                Object result = null;
                try {
                    result = ((Callable) this.first).call();
                } catch (Exception e) {
                    // a failed call hands null to the consumer
                }
                // result is null here if the call threw, so the consumer also has to handle null.
                DialogResultRunnable dialogResultRunnable = new DialogResultRunnable(1, (ActionItemLambda) (Action) this.second, result);
                ((Handler) this.third).post(dialogResultRunnable);
                return;
        }
    }
}
