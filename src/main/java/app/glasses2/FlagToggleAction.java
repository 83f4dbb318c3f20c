/*
 * Click action that sets a pair of Compose boolean states to opposite values and then reports the
 * change through onChange. kind 0 turns the second state on, kind 1 turns the first state on, and
 * any other kind defers to ProactivePanel2.toggleFlags.
 */
package app.glasses2;

import app.store.ProactivePanel2;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;

public final class FlagToggleAction implements Function0 {
    public final int kind;
    public final kotlin.jvm.functions.Function1 onChange;
    public final MutableState firstFlag;
    public final MutableState secondFlag;

    public FlagToggleAction(kotlin.jvm.functions.Function1 onChange, MutableState firstFlag, MutableState secondFlag, int kind) {
        this.kind = kind;
        this.onChange = onChange;
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
    }

    @Override
    public Object invoke() {
        switch (kind) {
            // Both states are written before onChange runs, so the callback sees the new values.
            // The state turned on goes first into ComposeStateCallback, with kind 2 here and kind
            // 1 in the other branch.
            case 0:
                firstFlag.setValue(false);
                secondFlag.setValue(true);
                onChange.invoke(new ComposeStateCallback(secondFlag, firstFlag, 2));
                return kotlin.Unit.INSTANCE;
            case 1:
                firstFlag.setValue(true);
                secondFlag.setValue(false);
                onChange.invoke(new ComposeStateCallback(firstFlag, secondFlag, 1));
                return kotlin.Unit.INSTANCE;
            default:
                ProactivePanel2.toggleFlags(onChange, firstFlag, secondFlag);
                return kotlin.Unit.INSTANCE;
        }
    }
}
