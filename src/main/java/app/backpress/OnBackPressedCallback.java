/*
 * An abstract back-press handler: subclasses supply handleOnBackPressed, and the constructor sets
 * the starting enabled flag and creates an empty thread-safe callbacks list.
 */
package app.backpress;

import kotlin.jvm.functions.Function0;

import java.util.concurrent.CopyOnWriteArrayList;

public abstract class OnBackPressedCallback {
    public Function0 cancellable;
    public boolean enabled;
    public final CopyOnWriteArrayList callbacks;

    public abstract void handleOnBackPressed();

    public OnBackPressedCallback(boolean enabled) {
        this.enabled = enabled;
        this.callbacks = new CopyOnWriteArrayList();
    }
}
