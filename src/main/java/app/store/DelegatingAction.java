/*
 * Zero-argument callback that forwards to a wrapped action and returns Unit, with a variant number
 * that lets one class serve many call sites. Variants 6 and 7 check the action for null and do
 * nothing when it is absent. Every other variant calls it without a check, so a null action there
 * throws NullPointerException.
 */
package app.store;

public final class DelegatingAction implements kotlin.jvm.functions.Function0 {

    /**
     * Picks the branch in invoke. Values above 12 or below 0 fall to the default branch, which
     * acts like variants 0 to 5 and 8 to 12.
     */
    public final int variant;

    /**
     * Null is tolerated only for variants 6 and 7.
     */
    public final kotlin.jvm.functions.Function0 action;

    public DelegatingAction(int variant, kotlin.jvm.functions.Function0 action) {
        this.variant = variant;
        this.action = action;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                this.action.invoke();
                return kotlin.Unit.INSTANCE;
            case 1:
                this.action.invoke();
                return kotlin.Unit.INSTANCE;
            case 2:
                this.action.invoke();
                return kotlin.Unit.INSTANCE;
            case 3:
                this.action.invoke();
                return kotlin.Unit.INSTANCE;
            case 4:
                this.action.invoke();
                return kotlin.Unit.INSTANCE;
            case 5:
                this.action.invoke();
                return kotlin.Unit.INSTANCE;
            case 6:
                // Read into a local once, so the null check and the call use the same reference.
                kotlin.jvm.functions.Function0 action = this.action;
                if (action == null) {
                    return kotlin.Unit.INSTANCE;
                }
                action.invoke();
                return kotlin.Unit.INSTANCE;
            case 7:
                kotlin.jvm.functions.Function0 action2 = this.action;
                if (action2 == null) {
                    return kotlin.Unit.INSTANCE;
                }
                action2.invoke();
                return kotlin.Unit.INSTANCE;
            case 8:
                this.action.invoke();
                return kotlin.Unit.INSTANCE;
            case 9:
                this.action.invoke();
                return kotlin.Unit.INSTANCE;
            case 10:
                this.action.invoke();
                return kotlin.Unit.INSTANCE;
            case 11:
                this.action.invoke();
                return kotlin.Unit.INSTANCE;
            case 12:
                this.action.invoke();
                return kotlin.Unit.INSTANCE;
            default:
                this.action.invoke();
                return kotlin.Unit.INSTANCE;
        }
    }
}
