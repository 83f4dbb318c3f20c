package app.filemanager.ui;

import app.timer.FileItem;

public final class CallbackAction implements j1.a_2 {
    public final int index;
    public final j1.c_2 callback;
    public final FileItem value;

    public CallbackAction(j1.c_2 function1, FileItem fileItem, int i) {
        this.index = i;
        this.callback = function1;
        this.value = fileItem;
    }

    @Override
    public final Object invoke() {
        // Every index takes the same path: the stored item is handed to the callback.
        switch (this.index) {
        }
        this.callback.invoke(this.value);
        return V0.n_2.a;
    }
}
