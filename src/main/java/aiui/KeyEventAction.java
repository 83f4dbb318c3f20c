/*
 * Runs one fixed key or dialog action for an AiuiSession when invoked as a Kotlin callback. The
 * action number chosen at construction picks an arrow, Enter or Backspace key press, a cancel, or
 * a dismiss, and every branch returns Unit.
 */
package aiui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class KeyEventAction implements Function0 {
    /**
     * Action codes are 0 right, 1 Enter, 2 Backspace, 3 up, 4 down and 5 left arrow; 6 cancels; 7
     * and any other value dismiss.
     */
    public final int action;
    public final AiuiSession session;

    public KeyEventAction(AiuiSession aiuiSession, int i) {
        this.action = i;
        this.session = aiuiSession;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.action) {
            case 0:
                AiuiDemoKt.pressKey(this.session, "ArrowRight");
                return Unit.INSTANCE;
            case 1:
                AiuiDemoKt.pressKey(this.session, "Enter");
                return Unit.INSTANCE;
            case 2:
                AiuiDemoKt.pressKey(this.session, "Backspace");
                return Unit.INSTANCE;
            case 3:
                AiuiDemoKt.pressKey(this.session, "ArrowUp");
                return Unit.INSTANCE;
            case 4:
                AiuiDemoKt.pressKey(this.session, "ArrowDown");
                return Unit.INSTANCE;
            case 5:
                AiuiDemoKt.pressKey(this.session, "ArrowLeft");
                return Unit.INSTANCE;
            case 6:
                this.session.onCancel.invoke();
                return Unit.INSTANCE;
            case 7:
                this.session.onDismiss.invoke();
                return Unit.INSTANCE;
            // Unknown codes fall back to dismissing, the same as 7.
            default:
                this.session.onDismiss.invoke();
                return Unit.INSTANCE;
        }
    }
}
