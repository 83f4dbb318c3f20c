/*
 * Builds a no-argument action that picks a sort order for one key chosen by the index: 0 is name,
 * 1 is size and any other value is date. It then sets the expanded state to false and hands the
 * order to the sort callback. Choosing the key that is already ascending flips it to descending,
 * and any other current order yields ascending.
 */
package app.filemanager.ui;

import androidx.compose.runtime.MutableState;

public final class SortToggleAction implements kotlin.jvm.functions.Function0<kotlin.Unit> {
    public final int index;
    public final SortOrder currentSort;
    public final kotlin.jvm.functions.Function1 onSortChanged;
    public final MutableState expandedState;

    public SortToggleAction(SortOrder sortOrder, kotlin.jvm.functions.Function1 function1, MutableState mutableState, int i) {
        this.index = i;
        this.currentSort = sortOrder;
        this.onSortChanged = function1;
        this.expandedState = mutableState;
    }

    @Override
    public final kotlin.Unit invoke() {
        switch (this.index) {
            case 0:
                // For example, a current order of NAME_ASC gives NAME_DESC, NAME_DESC gives
                // NAME_ASC, and SIZE_ASC with this index gives NAME_ASC.
                SortOrder sortOrder = SortOrder.NAME_ASC;
                if (this.currentSort == sortOrder) {
                    sortOrder = SortOrder.NAME_DESC;
                }
                // The expanded state is set to false before the callback runs, so it is already
                // false by the time the new order is reported.
                this.expandedState.setValue(Boolean.FALSE);
                this.onSortChanged.invoke(sortOrder);
                return kotlin.Unit.INSTANCE;
            case 1:
                SortOrder sortOrder2 = SortOrder.SIZE_ASC;
                if (this.currentSort == sortOrder2) {
                    sortOrder2 = SortOrder.SIZE_DESC;
                }
                this.expandedState.setValue(Boolean.FALSE);
                this.onSortChanged.invoke(sortOrder2);
                return kotlin.Unit.INSTANCE;
            default:
                SortOrder sortOrder3 = SortOrder.DATE_ASC;
                if (this.currentSort == sortOrder3) {
                    sortOrder3 = SortOrder.DATE_DESC;
                }
                this.expandedState.setValue(Boolean.FALSE);
                this.onSortChanged.invoke(sortOrder3);
                return kotlin.Unit.INSTANCE;
        }
    }
}
