/*
 * Binds a text state and a text-change callback into a no-argument action whose behaviour is
 * picked by the index given at construction. Depending on the index, it forwards the current text,
 * forwards it only when it is not blank, or clears it. Any index above 5 sends empty text and then
 * stores false in the state.
 */
package app.filemanager.ui;

import androidx.compose.runtime.MutableState;

import app.text.AppText;

/* compiled from: FileManagerActivity.kt */
public final class ClearTextAction implements kotlin.jvm.functions.Function0 {
    public final int index;
    public final kotlin.jvm.functions.Function1 onTextChanged;
    public final MutableState textState;

    public ClearTextAction(kotlin.jvm.functions.Function1 function1, MutableState mutableState, int i) {
        this.index = i;
        this.onTextChanged = function1;
        this.textState = mutableState;
    }

    @Override
    public final Object invoke() {
        // Indexes 0 and 1 forward the text only when isBlank returns false for it; 2 to 4 forward
        // it unconditionally.
        switch (this.index) {
            // isBlank is true for empty or whitespace-only text. A state holding "  " therefore
            // sends nothing here, while " a " is forwarded unchanged with its spaces.
            case 0:
                if (!kotlin.text.StringsKt.isBlank((String) this.textState.getValue())) {
                    this.onTextChanged.invoke((String) this.textState.getValue());
                }
                return kotlin.Unit.INSTANCE;
            case 1:
                if (!kotlin.text.StringsKt.isBlank((String) this.textState.getValue())) {
                    this.onTextChanged.invoke((String) this.textState.getValue());
                }
                return kotlin.Unit.INSTANCE;
            case 2:
                this.onTextChanged.invoke((String) this.textState.getValue());
                return kotlin.Unit.INSTANCE;
            case 3:
                this.onTextChanged.invoke((String) this.textState.getValue());
                return kotlin.Unit.INSTANCE;
            case 4:
                this.onTextChanged.invoke((String) this.textState.getValue());
                return kotlin.Unit.INSTANCE;
            case 5:
                // The state is emptied before the callback runs, so afterwards both the state and
                // the last value the callback received are the empty string.
                this.textState.setValue("");
                this.onTextChanged.invoke("");
                return kotlin.Unit.INSTANCE;
            default:
                this.onTextChanged.invoke("");
                int flags = AppText.flags;
                this.textState.setValue(Boolean.FALSE);
                return kotlin.Unit.INSTANCE;
        }
    }
}
