/*
 * Wraps a click callback so that a long-press haptic pulse is performed on the given
 * HapticFeedback before onClick runs. The branches for kind 0, kind 1 and any other value run the
 * same code, so kind does not change the behavior.
 */
package app.store;

import androidx.compose.ui.hapticfeedback.HapticFeedback;
import androidx.compose.compiled.HapticFeedbackType;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class HapticClickAction implements Function0 {
    public final int kind;
    public final Function0 onClick;
    public final HapticFeedback haptics;

    public HapticClickAction(Function0 onClick, HapticFeedback haptics, int kind) {
        this.kind = kind;
        this.onClick = onClick;
        this.haptics = haptics;
    }

    @Override // functions.ClickAction
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                int longPress_5zf0vsI = HapticFeedbackType.Companion.getLongPress_5zf0vsI();
                // The haptic call comes first, so the pulse is triggered even if onClick then
                // throws.
                HapticFeedbackType.performHapticFeedback_CdsT49E(this.haptics, longPress_5zf0vsI);
                this.onClick.invoke();
                return Unit.INSTANCE;
            case 1:
                int longPress_5zf0vsI2 = HapticFeedbackType.Companion.getLongPress_5zf0vsI();
                HapticFeedbackType.performHapticFeedback_CdsT49E(this.haptics, longPress_5zf0vsI2);
                this.onClick.invoke();
                return Unit.INSTANCE;
            default:
                int longPress_5zf0vsI3 = HapticFeedbackType.Companion.getLongPress_5zf0vsI();
                HapticFeedbackType.performHapticFeedback_CdsT49E(this.haptics, longPress_5zf0vsI3);
                this.onClick.invoke();
                return Unit.INSTANCE;
        }
    }
}
