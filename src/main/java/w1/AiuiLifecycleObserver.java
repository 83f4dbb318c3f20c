/*
 * Declares two abstract queries on a ButtonClickHandler: whether it is ready, and which
 * continuations belong to it.
 */
package w1;

import kotlin.coroutines.Continuation;

public abstract class AiuiLifecycleObserver {
    public abstract boolean isReady(ButtonClickHandler buttonClickHandler);

    public abstract Continuation[] continuationsFor(ButtonClickHandler buttonClickHandler);
}
