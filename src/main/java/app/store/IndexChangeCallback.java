/*
 * Callback that handles a chosen index. It saves the index in selectedIndex, forwards it to
 * BriefingSettings.setSelection together with the current pageCount value, and then sets expanded
 * to false. switchCase decides whether the new index is the first or the second argument to
 * setSelection.
 */
package app.store;

import androidx.compose.runtime.MutableState;

import app.briefing.BriefingSettings;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class IndexChangeCallback implements Function1 {
    public final BriefingSettings listOwner;
    public final MutableState pageCount;
    public final MutableState expanded;
    public final MutableState selectedIndex;
    public final int switchCase;

    public IndexChangeCallback(BriefingSettings briefingSettings, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, int i) {
        this.switchCase = i;
        this.listOwner = briefingSettings;
        // The constructor's parameter order differs from the field order: the first state is
        // selectedIndex, the second pageCount, the third expanded.
        this.selectedIndex = mutableState;
        this.pageCount = mutableState2;
        this.expanded = mutableState3;
    }

    @Override
    public final Object invoke(Object obj) {
        int switchCase = this.switchCase;
        int intValue = ((Number) obj).intValue();
        switch (switchCase) {
            case 0:
                this.selectedIndex.setValue(intValue);
                // Example: picking 3 while pageCount holds 5 calls setSelection(3, 5) in case 0,
                // and setSelection(5, 3) in the default case. pageCount must hold a Number or the
                // cast throws.
                this.listOwner.setSelection(intValue, ((Number) this.pageCount.getValue()).intValue());
                // expanded is cleared only after the selection is stored, so a throw in
                // setSelection leaves it unchanged.
                this.expanded.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            default:
                this.selectedIndex.setValue(intValue);
                // Every switchCase other than 0 uses this order.
                this.listOwner.setSelection(((Number) this.pageCount.getValue()).intValue(), intValue);
                this.expanded.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
        }
    }
}
