/*
 * Zero-argument action that sets one boolean Compose state and then resets the dialog's other
 * states through TimerDialogContent2.resetState. Mode 0 sets the flag to true and any other mode
 * sets it to false. In both cases the same eleven states go to resetState in the same order, and
 * the flag is written before the reset.
 */
package adb.ui;

import androidx.compose.runtime.MutableState;

import app.timer.TimerDialogContent2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class BooleanToggleAction implements Function0 {
    public final int mode;
    public final MutableState enabledState;
    public final MutableState query;
    public final MutableState selection;
    public final MutableState textState;
    public final MutableState showDialog;
    public final MutableState busy;
    public final MutableState loading;
    public final MutableState retry;
    public final MutableState connected;
    public final MutableState filterState;
    public final MutableState lastError;
    public final MutableState itemsState;

    /**
     * The parameter order matches the order in which invoke hands the states to resetState, not
     * the order the fields are declared in; the mode comes last.
     */
    public BooleanToggleAction(MutableState enabledState, MutableState query, MutableState selection, MutableState textState, MutableState showDialog, MutableState busy, MutableState loading, MutableState retry, MutableState connected, MutableState lastError, MutableState itemsState, MutableState filterState, int mode) {
        this.mode = mode;
        this.enabledState = enabledState;
        this.query = query;
        this.selection = selection;
        this.textState = textState;
        this.showDialog = showDialog;
        this.busy = busy;
        this.loading = loading;
        this.retry = retry;
        this.connected = connected;
        this.lastError = lastError;
        this.itemsState = itemsState;
        this.filterState = filterState;
    }

    @Override
    public final Object invoke() {
        // Any mode other than 0, such as 1 or -1, takes the default branch and writes false.
        switch (this.mode) {
            case 0:
                this.enabledState.setValue(true);
                TimerDialogContent2.resetState(this.query, this.selection, this.textState, this.showDialog, this.busy, this.loading, this.retry, this.connected, this.lastError, this.itemsState, this.filterState);
                return Unit.INSTANCE;
            default:
                this.enabledState.setValue(false);
                TimerDialogContent2.resetState(this.query, this.selection, this.textState, this.showDialog, this.busy, this.loading, this.retry, this.connected, this.lastError, this.itemsState, this.filterState);
                return Unit.INSTANCE;
        }
    }
}
