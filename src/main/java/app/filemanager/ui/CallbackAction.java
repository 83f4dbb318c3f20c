/*
 * Turns a one-argument callback and a stored FileItem into a no-argument action. Each invoke
 * passes the same item to the callback and returns Unit, so the pair can be handed on wherever a
 * Function0 is expected.
 */
package app.filemanager.ui;

import app.timer.FileItem;

public final class CallbackAction implements kotlin.jvm.functions.Function0<kotlin.Unit> {
    public final int index;
    public final kotlin.jvm.functions.Function1 callback;
    public final FileItem value;

    public CallbackAction(kotlin.jvm.functions.Function1 function1, FileItem fileItem, int i) {
        this.index = i;
        this.callback = function1;
        this.value = fileItem;
    }

    @Override
    public final kotlin.Unit invoke() {
        switch (this.index) {
        }
        this.callback.invoke(this.value);
        return kotlin.Unit.INSTANCE;
    }
}
