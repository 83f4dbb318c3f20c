/*
 * Runnable that keeps a boolean from construction and, when run, passes it to
 * ChatStore.INSTANCE.setEnabled.
 */
package app.store;

public final class DeferredFlagSetter implements Runnable {
    public final boolean $enabled;

    public DeferredFlagSetter(boolean z) {
        this.$enabled = z;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ChatStore.INSTANCE.setEnabled(this.$enabled);
    }
}
