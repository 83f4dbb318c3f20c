package app.filemanager.ui;

import androidx.compose.runtime.MutableState;

import app.text.AppText;

/* compiled from: FileManagerActivity.kt */
public final class ClearTextAction implements j1.a_2 {
    public final int index;
    public final j1.c_2 onTextChanged;
    public final MutableState textState;

    public ClearTextAction(j1.c_2 function1, MutableState mutableState, int i) {
        this.index = i;
        this.onTextChanged = function1;
        this.textState = mutableState;
    }

    @Override
    public final Object invoke() {
        // Indexes 0 and 1 forward the text only when r1.l_2.K returns false for it; 2 to 4 forward
        // it unconditionally.
        switch (this.index) {
            case 0:
                if (!r1.l_2.K((String) this.textState.getValue())) {
                    this.onTextChanged.invoke((String) this.textState.getValue());
                }
                return V0.n_2.a;
            case 1:
                if (!r1.l_2.K((String) this.textState.getValue())) {
                    this.onTextChanged.invoke((String) this.textState.getValue());
                }
                return V0.n_2.a;
            case 2:
                this.onTextChanged.invoke((String) this.textState.getValue());
                return V0.n_2.a;
            case 3:
                this.onTextChanged.invoke((String) this.textState.getValue());
                return V0.n_2.a;
            case 4:
                this.onTextChanged.invoke((String) this.textState.getValue());
                return V0.n_2.a;
            case 5:
                // Clearing the state first means the field and the callback both see the empty
                // string.
                this.textState.setValue("");
                this.onTextChanged.invoke("");
                return V0.n_2.a;
            default:
                this.onTextChanged.invoke("");
                int flags = AppText.flags;
                // This index writes a Boolean into the state, so it needs a boolean state, whereas
                // indexes 0 to 4 cast its value to String.
                this.textState.setValue(Boolean.FALSE);
                return V0.n_2.a;
        }
    }
}
