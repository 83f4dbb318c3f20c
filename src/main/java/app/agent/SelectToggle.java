/*
 * Click handler for one answer option of a Question. In multi-select mode it flips the option's
 * index into or out of the shared selection list. Otherwise it replaces the single selected index
 * held in the state. Both holders are Compose snapshot state, so readers of that state recompose
 * after the change.
 */
package app.agent;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.snapshots.SnapshotStateList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SelectToggle implements Function0<Unit> {
    public final int index;
    public final Question request;
    public final MutableState selectedState;
    public final SnapshotStateList selections;

    public SelectToggle(Question question, SnapshotStateList selections, int index, MutableState selectedState) {
        this.request = question;
        this.selections = selections;
        this.index = index;
        this.selectedState = selectedState;
    }

    @Override
    public final Unit invoke() {
        if (this.request.getMultiSelect()) {
            SnapshotStateList selections = this.selections;
            int i = this.index;
            // Toggling keeps each index at most once in the list.
            if (selections.contains(Integer.valueOf(i))) {
                selections.remove(Integer.valueOf(i));
            } else {
                selections.add(Integer.valueOf(i));
            }
        } else {
            this.selectedState.setValue(Integer.valueOf(this.index));
        }
        return Unit.INSTANCE;
    }
}
